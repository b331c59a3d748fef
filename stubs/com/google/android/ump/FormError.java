// Stand-in for the User Messaging Platform (not the SDK, which no registry serves here): no
// consent form is needed, and ads may be requested.
package com.google.android.ump;

/** Never produced by this stand-in; the callbacks that carry it get null. */
public class FormError {
}
