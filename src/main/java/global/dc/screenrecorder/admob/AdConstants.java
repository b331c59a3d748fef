/*
 * Declares an empty final class with no fields or methods.
 */
package global.dc.screenrecorder.admob;

public final class AdConstants {
}
