package util;

/**
 * The outcome of opening the ROM's autostart page.
 */
public class AutoStartInfo {
    public boolean success;
}
