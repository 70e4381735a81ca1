// Stand-in for the game's net.minecraft.client.resources.language.LanguageManager: only what the mod and the stand-in game call.
package net.minecraft.client.resources.language;

/** Which language the player picked (a code such as "en_us"). */
public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
