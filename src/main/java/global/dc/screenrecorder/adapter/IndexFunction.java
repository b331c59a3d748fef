/*
 * Callback that takes a row position; its Void result carries no value.
 */
package global.dc.screenrecorder.adapter;

public interface IndexFunction {
    Void apply(int position);
}
