package androidx.databinding;

/**
 * The component that bindings hand to binding adapters. The build plugin that normally writes it
 * is not used here, and this app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
