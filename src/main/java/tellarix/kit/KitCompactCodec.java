/*
 * Turns a named kit of up to 41 item stacks plus an optional icon into a compact byte array and
 * back, resolving ids against a running server's registries. encode writes a version byte, the
 * length-prefixed name, a record count byte, one record per non-empty slot, then a boolean and an
 * optional icon record, and decode reads the same fields in the same order into a
 * KitShareCodec.SharedKit. Every item record goes through writeItem and readItem: a slot byte, an
 * item reference that is either a dictionary index or a raw registry id, a varint count, then a
 * flag byte followed by component sections in fixed bit order, or a 0xFF marker followed by a
 * whole NBT encoding. Container contents reuse the same record format recursively, and reading
 * caps how deeply they nest.
 */
package tellarix.kit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_6903;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_9288;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;

/** Compact shared-kit wire format v3 (tight binary). */
final class KitCompactCodec {

    /**
     * Written as the first byte by encode; decode rejects any other value with
     * IllegalArgumentException before reading anything else.
     */
    static final int VERSION = 3;

    /**
     * encode looks at only the first 41 entries of the input array, and decode always returns an
     * array of exactly this length, dropping records whose slot falls outside 0..40.
     */
    private static final int KIT_SIZE = 41;
    /**
     * readItem throws IOException for any count above 99, checked before the stack is built.
     */
    private static final int MAX_STACK_COUNT = 99;
    /**
     * readItem throws once depth exceeds 512; top-level records start at depth 0 and each
     * container level adds one.
     */
    private static final int MAX_NESTING_DEPTH = 512;
    /**
     * Used only by readFallbackNbt when parsing the NBT blob of a fallback record, shared by every
     * call.
     */
    private static final class_2505 NBT_ACC = class_2505.method_53899(2_097_152L);

    /**
     * Builds ids in the "minecraft" namespace for the dictionary below.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("minecraft", path);
    }

    /** Common items referenced by index — indices must not shift. */
    private static final class_2960[] ITEM_DICT = {
            // swords / tools
            id("diamond_sword"), id("netherite_sword"), id("mace"),
            id("diamond_axe"), id("netherite_axe"),
            id("diamond_pickaxe"), id("netherite_pickaxe"),
            id("diamond_shovel"), id("netherite_shovel"),
            // armor
            id("diamond_helmet"), id("diamond_chestplate"),
            id("diamond_leggings"), id("diamond_boots"),
            id("netherite_helmet"), id("netherite_chestplate"),
            id("netherite_leggings"), id("netherite_boots"),
            // ranged / special
            id("bow"), id("crossbow"), id("trident"), id("shield"), id("totem_of_undying"),
            // food / consumables
            id("golden_apple"), id("enchanted_golden_apple"), id("ender_pearl"),
            id("wind_charge"), id("experience_bottle"),
            // potions / combat blocks
            id("splash_potion"), id("lingering_potion"), id("potion"),
            id("cobweb"), id("obsidian"), id("end_crystal"),
            // shulker boxes
            id("white_shulker_box"), id("orange_shulker_box"), id("magenta_shulker_box"),
            id("light_blue_shulker_box"), id("yellow_shulker_box"), id("lime_shulker_box"),
            id("pink_shulker_box"), id("gray_shulker_box"), id("light_gray_shulker_box"),
            id("cyan_shulker_box"), id("purple_shulker_box"), id("blue_shulker_box"),
            id("brown_shulker_box"), id("green_shulker_box"), id("red_shulker_box"),
            id("black_shulker_box"),
            // misc
            id("elytra"), id("firework_rocket"), id("arrow"), id("spectral_arrow"),
            id("tnt"), id("respawn_anchor"), id("glowstone"), id("crying_obsidian"),
    };

    /**
     * Bits of the per-item flag byte; the six bits together fit in 0x3F, so no combination of them
     * can ever equal F_FALLBACK.
     */
    private static final int F_ENCH = 1;
    private static final int F_TRIM = 1 << 1;
    private static final int F_POTION = 1 << 2;
    private static final int F_CONTAINER = 1 << 3;
    private static final int F_DAMAGE = 1 << 4;
    private static final int F_NAME = 1 << 5;
    /**
     * A whole-byte marker rather than a bit: when the flag byte equals 0xFF the record carries a
     * length-prefixed NBT blob instead of any component sections.
     */
    private static final int F_FALLBACK = 0xFF;

    private KitCompactCodec() {}

    /**
     * The write order here is the exact order decode reads; the kit name goes through writeUtf, so
     * a name over 256 UTF-8 bytes throws IOException.
     */
    static byte[] encode(MinecraftServer server, String kitName,
                         class_1799[] stacks, class_1799 icon) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(256);
        DataOutputStream out = new DataOutputStream(raw);
        out.writeByte(VERSION);
        writeUtf(out, kitName);

        // A first pass counts records so the count byte can precede them; with at most 41 slots it
        // fits one byte. Both passes skip the same stacks (method_7960 true), so the count matches
        // the records written.
        int count = 0;
        for (int i = 0; i < KIT_SIZE && i < stacks.length; i++) {
            if (!stacks[i].method_7960()) count++;
        }
        out.writeByte(count);
        for (int i = 0; i < KIT_SIZE && i < stacks.length; i++) {
            if (stacks[i].method_7960()) continue;
            // Slots 0..40 fit a signed byte unchanged, and decode reads them back as unsigned.
            writeItem(out, server, (byte) i, stacks[i]);
        }

        // The boolean tells decode whether an icon record follows; the icon's slot byte -1 is read
        // back as 255, which decode ignores because it takes the icon's stack directly.
        if (!icon.method_7960()) {
            out.writeBoolean(true);
            writeItem(out, server, (byte) -1, icon);
        } else {
            out.writeBoolean(false);
        }
        out.flush();
        return raw.toByteArray();
    }

    /**
     * Slots that no record names stay class_1799.field_8037; a stream that ends early surfaces as
     * EOFException from DataInputStream.
     */
    static KitShareCodec.SharedKit decode(MinecraftServer server, byte[] raw) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
        int version = in.readUnsignedByte();
        if (version != VERSION) {
            throw new IllegalArgumentException("Unsupported compact kit version: " + version);
        }
        String name = readUtf(in);
        int count = in.readUnsignedByte();
        class_1799[] stacks = new class_1799[KIT_SIZE];
        for (int i = 0; i < KIT_SIZE; i++) stacks[i] = class_1799.field_8037;
        for (int i = 0; i < count; i++) {
            ItemEntry entry = readItem(in, server);
            // Out-of-range records are still read in full, keeping the stream aligned, but
            // discarded; if two records name the same slot, the later one wins.
            if (entry.slot >= 0 && entry.slot < KIT_SIZE) {
                stacks[entry.slot] = entry.stack;
            }
        }
        class_1799 icon = class_1799.field_8037;
        if (in.readBoolean()) {
            icon = readItem(in, server).stack;
        }
        return new KitShareCodec.SharedKit(name, stacks, icon);
    }

    /**
     * Slot as read from the stream, 0..255, paired with the rebuilt stack.
     */
    private record ItemEntry(int slot, class_1799 stack) {}

    /**
     * The reference byte is 0 followed by one dictionary index byte, or 1 followed by a raw-id
     * varint; for example diamond_sword, the first dictionary entry, is written as bytes 0, 0.
     */
    private static void writeItem(DataOutputStream out, MinecraftServer server, byte slot,
                                  class_1799 stack) throws IOException {
        out.writeByte(slot);
        class_2378<class_1792> items = server.method_30611().method_30530(class_7924.field_41197);
        int dictIdx = dictIndex(items, stack.method_7909());
        if (dictIdx >= 0) {
            out.writeByte(0);
            out.writeByte(dictIdx);
        } else {
            out.writeByte(1);
            // Items not in ITEM_DICT are named by their raw id in this server's item registry.
            writeVarint(out, items.method_40295().method_10206(items.method_47983(stack.method_7909())));
        }
        writeVarint(out, stack.method_7947());

        // Stacks carrying any component that needsFallback checks are written whole as NBT; decode
        // still reads the item reference and count written above, then replaces the stack with the
        // NBT result.
        if (needsFallback(stack)) {
            out.writeByte(F_FALLBACK);
            writeFallbackNbt(out, server, stack);
            return;
        }

        // Flags come first so the reader knows which sections follow; sections are written in bit
        // order, and readItem must consume them in the same order.
        int flags = 0;
        if (hasEnchants(stack)) flags |= F_ENCH;
        if (stack.method_58694(class_9334.field_49607) != null) flags |= F_TRIM;
        if (stack.method_58694(class_9334.field_49651) != null) flags |= F_POTION;
        if (stack.method_58694(class_9334.field_49622) != null) flags |= F_CONTAINER;
        // Damage is flagged only when above zero, so an undamaged stack carries no damage section.
        if (stack.method_7919() > 0) flags |= F_DAMAGE;
        if (stack.method_58694(class_9334.field_49631) != null) flags |= F_NAME;
        out.writeByte(flags);

        if ((flags & F_ENCH) != 0) writeEnchants(out, server, stack);
        if ((flags & F_TRIM) != 0) writeTrim(out, server, stack);
        if ((flags & F_POTION) != 0) writePotion(out, server, stack);
        if ((flags & F_CONTAINER) != 0) writeContainer(out, server, stack);
        if ((flags & F_DAMAGE) != 0) writeVarint(out, stack.method_7919());
        // Only the getString() text of the name is carried; readItem rebuilds it with
        // class_2561.method_43470.
        if ((flags & F_NAME) != 0) writeUtf(out, stack.method_58694(class_9334.field_49631).getString());
    }

    private static ItemEntry readItem(DataInputStream in, MinecraftServer server) throws IOException {
        return readItem(in, server, 0);
    }

    /**
     * Called with depth 0 for top-level and icon records and with depth + 1 for each container's
     * contents.
     */
    private static ItemEntry readItem(DataInputStream in, MinecraftServer server, int depth) throws IOException {
        if (depth > MAX_NESTING_DEPTH) throw new IOException("Containers nested too deeply");
        int slot = in.readUnsignedByte();
        int refType = in.readUnsignedByte();
        class_2378<class_1792> items = server.method_30611().method_30530(class_7924.field_41197);
        class_1792 item;
        if (refType == 0) {
            int idx = in.readUnsignedByte();
            // Dictionary indices are one unsigned byte; any value at or beyond the 57 entries is
            // rejected.
            if (idx >= ITEM_DICT.length) throw new IOException("Bad item dict index");
            item = items.method_63535(ITEM_DICT[idx]);
            // A dictionary id the registry does not resolve falls back to class_1802.field_8162,
            // as does an unknown raw id below.
            if (item == null) item = class_1802.field_8162;
        } else {
            int regId = readVarint(in);
            item = items.method_40265(regId).map(class_6880::comp_349).orElse(class_1802.field_8162);
        }
        int count = readVarint(in);
        if (count > MAX_STACK_COUNT) throw new IOException("Bad item count");
        class_1799 stack = new class_1799(item, count);

        int flags = in.readUnsignedByte();
        // The stack built above is dropped: both the item and its count come from the NBT instead.
        if (flags == F_FALLBACK) {
            return new ItemEntry(slot, readFallbackNbt(in, server));
        }
        if ((flags & F_ENCH) != 0) stack = applyEnchants(in, server, stack);
        if ((flags & F_TRIM) != 0) stack = applyTrim(in, server, stack);
        if ((flags & F_POTION) != 0) stack = applyPotion(in, server, stack);
        // Nested records are read at depth + 1, so a chain of containers more than 512 levels deep
        // throws.
        if ((flags & F_CONTAINER) != 0) stack = applyContainer(in, server, stack, depth + 1);
        if ((flags & F_DAMAGE) != 0) stack.method_7974(readVarint(in));
        if ((flags & F_NAME) != 0) stack.method_57379(class_9334.field_49631, class_2561.method_43470(readUtf(in)));
        return new ItemEntry(slot, stack);
    }

    /**
     * Any one of these five components forces the fallback record, which takes precedence over all
     * flag sections.
     */
    private static boolean needsFallback(class_1799 stack) {
        if (stack.method_58694(class_9334.field_49619) != null) return true;
        if (stack.method_58694(class_9334.field_49606) != null) return true;
        if (stack.method_58694(class_9334.field_49616) != null) return true;
        if (stack.method_58694(class_9334.field_49649) != null) return true;
        if (stack.method_58694(class_9334.field_49650) != null) return true;
        return false;
    }

    /**
     * An enchantment component for which method_57543 is true counts as none, so no section is
     * written for it.
     */
    private static boolean hasEnchants(class_1799 stack) {
        class_9304 e = stack.method_58694(class_9334.field_49633);
        return e != null && !e.method_57543();
    }

    private static void writeEnchants(DataOutputStream out, MinecraftServer server, class_1799 stack) throws IOException {
        class_2378<class_1887> reg = server.method_30611().method_30530(class_7924.field_41265);
        class_9304 ench = stack.method_58694(class_9334.field_49633);
        // Each entry is a raw registry id varint then a level byte, with levels capped at 255; a
        // level of 300 is written as 255.
        List<class_6880<class_1887>> keys = new ArrayList<>(ench.method_57534());
        out.writeByte(keys.size());
        for (class_6880<class_1887> h : keys) {
            writeVarint(out, reg.method_40295().method_10206(h));
            out.writeByte(Math.min(255, ench.method_57536(h)));
        }
    }

    /**
     * Starts from whatever the stack already holds under field_49633, defaulting to field_49385,
     * adds each decoded entry, then stores the result. Unknown ids are skipped only after their
     * bytes are read, so the stream stays aligned.
     */
    private static class_1799 applyEnchants(DataInputStream in, MinecraftServer server,
                                            class_1799 stack) throws IOException {
        class_2378<class_1887> reg = server.method_30611().method_30530(class_7924.field_41265);
        int n = in.readUnsignedByte();
        class_9304.class_9305 mut = new class_9304.class_9305(
                stack.method_58695(class_9334.field_49633, class_9304.field_49385));
        for (int i = 0; i < n; i++) {
            int eid = readVarint(in);
            int lvl = in.readUnsignedByte();
            reg.method_40265(eid).ifPresent(h -> mut.method_57547(h, lvl));
        }
        stack.method_57379(class_9334.field_49633, mut.method_57549());
        return stack;
    }

    private static void writeTrim(DataOutputStream out, MinecraftServer server, class_1799 stack) throws IOException {
        class_8053 trim = stack.method_58694(class_9334.field_49607);
        class_2378<class_8056> patterns = server.method_30611().method_30530(class_7924.field_42082);
        class_2378<class_8054> materials = server.method_30611().method_30530(class_7924.field_42083);
        // Pattern id first, then material id; applyTrim reads them in this order.
        writeVarint(out, patterns.method_40295().method_10206(trim.comp_3180()));
        writeVarint(out, materials.method_40295().method_10206(trim.comp_3179()));
    }

    private static class_1799 applyTrim(DataInputStream in, MinecraftServer server,
                                        class_1799 stack) throws IOException {
        class_2378<class_8056> patterns = server.method_30611().method_30530(class_7924.field_42082);
        class_2378<class_8054> materials = server.method_30611().method_30530(class_7924.field_42083);
        int pid = readVarint(in);
        int mid = readVarint(in);
        Optional<class_6880.class_6883<class_8056>> p = patterns.method_40265(pid);
        Optional<class_6880.class_6883<class_8054>> m = materials.method_40265(mid);
        // The trim is set only when both ids resolve; either way both varints have already been
        // consumed.
        if (p.isPresent() && m.isPresent()) {
            stack.method_57379(class_9334.field_49607, new class_8053(m.get(), p.get()));
        }
        return stack;
    }

    private static void writePotion(DataOutputStream out, MinecraftServer server, class_1799 stack) throws IOException {
        class_1844 pc = stack.method_58694(class_9334.field_49651);
        class_2378<class_1842> potions = server.method_30611().method_30530(class_7924.field_41215);
        // -1 marks a missing potion; as a varint it takes five bytes, 0xFF 0xFF 0xFF 0xFF 0x0F,
        // which readVarint turns back into -1.
        int potionId = -1;
        Optional<class_6880<class_1842>> pot = pc.comp_2378();
        if (pot.isPresent()) potionId = potions.method_40295().method_10206(pot.get());
        writeVarint(out, potionId);
        // A missing colour is likewise written as -1.
        writeVarint(out, pc.comp_2379().orElse(-1));
        // After a count byte capped at 255, each effect is three varints: raw effect id, the
        // method_5578 value, then the method_5584 value.
        out.writeByte(Math.min(255, pc.comp_2380().size()));
        class_2378<class_1291> effects = server.method_30611().method_30530(class_7924.field_41208);
        for (class_1293 effect : pc.comp_2380()) {
            writeVarint(out, effects.method_40295().method_10206(effect.method_5579()));
            writeVarint(out, effect.method_5578());
            writeVarint(out, effect.method_5584());
        }
    }

    private static class_1799 applyPotion(DataInputStream in, MinecraftServer server,
                                          class_1799 stack) throws IOException {
        class_2378<class_1842> potions = server.method_30611().method_30530(class_7924.field_41215);
        class_2378<class_1291> effectReg = server.method_30611().method_30530(class_7924.field_41208);
        // Fields are read in write order: potion id, colour, effect count, then the effects;
        // negative ids and colours stand for absent values.
        int potionId = readVarint(in);
        int color = readVarint(in);
        int n = in.readUnsignedByte();
        List<class_1293> custom = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int eid = readVarint(in);
            int amp = readVarint(in);
            int dur = readVarint(in);
            // The two values are read in wire order and passed to the constructor as (h, dur,
            // amp); effects whose id does not resolve are dropped after their bytes are read.
            effectReg.method_40265(eid).ifPresent(h -> custom.add(new class_1293(h, dur, amp)));
        }
        // A negative id skips the lookup, and a non-negative id the registry does not know also
        // yields an empty potion.
        Optional<class_6880<class_1842>> potHolder = potionId >= 0
                ? potions.method_40265(potionId).map(h -> (class_6880<class_1842>) h)
                : Optional.empty();
        stack.method_57379(class_9334.field_49651,
                new class_1844(potHolder,
                        color >= 0 ? Optional.of(color) : Optional.empty(),
                        custom,
                        Optional.empty()));
        return stack;
    }

    /**
     * Contents are copied with method_7972 and each copy is written through the full writeItem
     * with slot 0, so nested containers and fallback items recurse naturally.
     */
    private static void writeContainer(DataOutputStream out, MinecraftServer server, class_1799 stack) throws IOException {
        class_9288 box = stack.method_58694(class_9334.field_49622);
        List<class_1799> contents = new ArrayList<>();
        if (box != null) {
            for (class_1799 inner : McCompat.nonEmptyItems(box)) {
                contents.add(inner.method_7972());
            }
        }
        out.writeByte(Math.min(255, contents.size()));
        for (class_1799 inner : contents) {
            writeItem(out, server, (byte) 0, inner);
        }
    }

    private static class_1799 applyContainer(DataInputStream in, MinecraftServer server,
                                             class_1799 stack) throws IOException {
        return applyContainer(in, server, stack, 1);
    }

    /**
     * Reads n records at the given depth, ignores their slot bytes, and stores the stacks in read
     * order via method_57493.
     */
    private static class_1799 applyContainer(DataInputStream in, MinecraftServer server,
                                             class_1799 stack, int depth) throws IOException {
        int n = in.readUnsignedByte();
        List<class_1799> contents = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            contents.add(readItem(in, server, depth).stack);
        }
        stack.method_57379(class_9334.field_49622, class_9288.method_57493(contents));
        return stack;
    }

    private static void writeFallbackNbt(DataOutputStream out, MinecraftServer server,
                                         class_1799 stack) throws IOException {
        // Registry-aware ops let the stack codec resolve registry entries against this server
        // while encoding.
        class_6903<class_2520> ops = class_6903.method_46632(
                class_2509.field_11560, server.method_30611());
        // getOrThrow throws when the codec fails, aborting the whole encode.
        class_2520 tag = class_1799.field_24671.encodeStart(ops, stack).getOrThrow();
        ByteArrayOutputStream nbt = new ByteArrayOutputStream();
        class_2507.method_10631(tag, new DataOutputStream(nbt));
        // The length prefix lets the reader take exactly this many bytes, leaving the next record
        // aligned.
        writeVarint(out, nbt.size());
        out.write(nbt.toByteArray());
    }

    private static class_1799 readFallbackNbt(DataInputStream in, MinecraftServer server) throws IOException {
        int len = readVarint(in);
        byte[] data = in.readNBytes(len);
        class_2520 tag = class_2507.method_10626(new DataInputStream(new ByteArrayInputStream(data)), NBT_ACC);
        class_6903<class_2520> ops = class_6903.method_46632(
                class_2509.field_11560, server.method_30611());
        // A tag that fails to parse gives class_1799.field_8037 rather than throwing.
        return class_1799.field_24671.parse(ops, tag).result().orElse(class_1799.field_8037);
    }

    /**
     * Linear scan of the 57 dictionary entries; the returned position is the byte written to the
     * stream. An item with no registry id returns -1 and takes the raw-id path.
     */
    private static int dictIndex(class_2378<class_1792> items, class_1792 item) {
        class_2960 id = items.method_10221(item);
        if (id == null) return -1;
        for (int i = 0; i < ITEM_DICT.length; i++) {
            if (ITEM_DICT[i].equals(id)) return i;
        }
        return -1;
    }

    /**
     * Writes 7 bits per byte, low bits first, setting 0x80 on every byte but the last; the
     * unsigned shift makes negative values end after five bytes. For example 300 becomes 0xAC
     * 0x02.
     */
    private static void writeVarint(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /**
     * Reassembles the 7-bit groups in order until a byte without 0x80 arrives; if the loop ends on
     * the length limit with that bit still set, the value is rejected.
     */
    private static int readVarint(DataInputStream in) throws IOException {
        int value = 0;
        int shift = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0 && shift <= 35);
        if ((b & 0x80) != 0) throw new IOException("Varint too long");
        return value;
    }

    private static void writeUtf(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // readUtf refuses names over 256 bytes, so such a name is refused here too rather than
        // written into a code that can never be read back.
        if (bytes.length > 256) throw new IOException("Name too long");
        writeVarint(out, bytes.length);
        out.write(bytes);
    }

    private static String readUtf(DataInputStream in) throws IOException {
        int len = readVarint(in);
        // A zero length returns at once without reading any bytes.
        if (len == 0) return "";
        // The same 256-byte limit that writeUtf enforces, checked before any bytes are read.
        if (len > 256) throw new IOException("Name too long");
        return new String(in.readNBytes(len), StandardCharsets.UTF_8);
    }
}
