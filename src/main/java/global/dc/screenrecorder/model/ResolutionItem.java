/*
 * Only the selected flag is mutable; callers flip it when another resolution is picked.
 * ScreenRecorder takes getResolution as the short side of the recording and uses 720 instead when
 * isPremium is true and no purchase is held.
 */
package global.dc.screenrecorder.model;

/**
 * One recording resolution offered in the settings: its height in pixels (e.g. 720), the label
 * shown, whether it is the stored choice, and whether it needs the premium version.
 */
public class ResolutionItem {
    private final int resolution;
    private final String name;
    private boolean selected;
    private final boolean premium;

    public ResolutionItem(int resolution, String name, boolean selected, boolean premium) {
        this.resolution = resolution;
        this.name = name;
        this.selected = selected;
        this.premium = premium;
    }

    public int getResolution() {
        return resolution;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPremium() {
        return premium;
    }
}
