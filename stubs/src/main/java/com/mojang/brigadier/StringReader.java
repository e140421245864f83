/* Stand-in for com.mojang.brigadier.StringReader of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier;


public class StringReader {
    public boolean canRead() { return false; }
    public int getCursor() { return 0; }
    public String getString() { return null; }
    public char peek() { return '\0'; }
    public char read() { return '\0'; }
    public String readString() { return null; }
    public void setCursor(int a0) { }
    public void skip() { }
    public StringReader(String a0) { }
    protected StringReader() { }
}
