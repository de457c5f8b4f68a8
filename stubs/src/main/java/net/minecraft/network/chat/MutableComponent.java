// Stand-in for Minecraft's MutableComponent: a literal, or a translation key with arguments filled in on reading.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        if (args == null) {
            return text;
        }
        String pattern = Language.getOrDefault(text);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // Any Java format specifier works here through String.format, whereas Minecraft
            // accepts only %s, %n$s and %%.
            return String.format(pattern, shown);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
