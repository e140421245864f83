/*
 * Turns a stored kit into a shareable text ID and back again. encode loads the kit's slot array,
 * icon and ender array through KitManager and writes them into one NBT compound. It then deflates
 * that compound and Base64-wraps it behind the VBK3: prefix. decode chooses a reader by prefix:
 * VBK3: payloads hold either that NBT compound or a compact form read by KitCompactCodec, VBK2: is
 * a length-prefixed binary layout, and VBK1: is deflated JSON. The readers in this file fill a
 * 41-slot array with class_1799.field_8037 wherever no item is decoded, and they report failures
 * as IllegalArgumentException with a user-facing message.
 */
package tellarix.kit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_6903;
import net.minecraft.server.MinecraftServer;

public final class KitShareCodec {
	public static final String PREFIX_V3 = "VBK3:";
	public static final String PREFIX_V2 = "VBK2:";
	public static final String PREFIX_V1 = "VBK1:";

	/**
	 * Number of slots in a kit. encodeNbt drops indices at or past 41, and every decoder here
	 * ignores them, so writer and readers must agree on this value.
	 */
	private static final int KIT_SIZE = 41;
	/**
	 * Written as the "format" int in V3 NBT. decodeNbt never reads it; it picks the items or slots
	 * layout by which key is present.
	 */
	private static final int FORMAT_LIST = 4;
	private static final int BINARY_VERSION_V2 = 2;
	/**
	 * A 16 MiB cap that serves both as the NBT read limit in decodeNbt and as the ceiling on
	 * inflated size in decompress.
	 */
	private static final long NBT_LIMIT = 16 * 1024 * 1024L;
	private static final int ENDER_SIZE = 27;

	private KitShareCodec() {
	}

	/**
	 * Returns null both when KitManager.load finds nothing and when any encoding step throws, so
	 * callers cannot tell a missing kit from a failed encode.
	 */
	public static String encode(MinecraftServer server, String kitName) {
		class_1799[] stacks = KitManager.load(server, kitName);
		if (stacks == null)
			return null;
		class_1799 icon = KitManager.loadIcon(server, kitName);
		class_1799[] ender = KitManager.loadEnder(server, kitName);
		try {
			byte[] raw = encodeNbt(server, kitName, stacks, icon, ender);
			return PREFIX_V3 + KitShareBase64.encode(compress(raw));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] encodeNbt(MinecraftServer server, String name, class_1799[] stacks,
			class_1799 icon, class_1799[] ender) throws IOException {
		// Registry-aware ops built from the server, so item encoding can resolve registry
		// references; decodeNbt builds the same ops to read them back.
		class_6903<class_2520> ops = server.method_30611().method_57093(class_2509.field_11560);

		class_2487 root = new class_2487();
		root.method_10582("name", name);
		root.method_10569("format", FORMAT_LIST);

		class_2499 items = new class_2499();
		// Only stacks whose method_7960 is false are written, each tagged with its index. This
		// lets a kit with gaps come back in the same positions. getOrThrow aborts the whole
		// encode, which encode turns into null.
		for (int i = 0; i < stacks.length && i < KIT_SIZE; i++) {
			if (stacks[i].method_7960())
				continue;
			class_2487 entry = new class_2487();
			entry.method_10569("slot", i);
			entry.method_10566("item", class_1799.field_24671.encodeStart(ops, stacks[i]).getOrThrow());
			items.add(entry);
		}
		root.method_10566("items", items);

		// An icon for which method_7960 is true is left out, and decodeNbt then falls back to
		// field_8037.
		if (!icon.method_7960()) {
			root.method_10566("icon", class_1799.field_24671.encodeStart(ops, icon).getOrThrow());
		}

		// The ender key is written only when KitManager returned an array. decodeNbt uses the
		// presence of that key to decide between a 27-slot array and null.
		if (ender != null) {
			class_2499 enderItems = new class_2499();
			for (int i = 0; i < ender.length && i < ENDER_SIZE; i++) {
				if (ender[i].method_7960())
					continue;
				class_2487 entry = new class_2487();
				entry.method_10569("slot", i);
				entry.method_10566("item", class_1799.field_24671.encodeStart(ops, ender[i]).getOrThrow());
				enderItems.add(entry);
			}
			root.method_10566("ender", enderItems);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(512);
		// decodeV3 inspects the first byte of this output to tell full NBT apart from the compact
		// format.
		class_2507.method_10631(root, new DataOutputStream(out));
		return out.toByteArray();
	}

	/**
	 * The ID is stripped and the prefixes are matched case-insensitively, so " vbk2:abc " is sent
	 * to decodeV2 with payload "abc". Null or blank input is rejected before any prefix check.
	 */
	public static SharedKit decode(MinecraftServer server, String rawId) {
		if (rawId == null || rawId.isBlank())
			throw new IllegalArgumentException("Kit ID is empty.");
		String trimmed = rawId.strip();

		if (trimmed.regionMatches(true, 0, PREFIX_V3, 0, PREFIX_V3.length())) {
			return decodeV3(server, trimmed.substring(PREFIX_V3.length()));
		}
		if (trimmed.regionMatches(true, 0, PREFIX_V2, 0, PREFIX_V2.length())) {
			return decodeV2(server, trimmed.substring(PREFIX_V2.length()));
		}
		if (trimmed.regionMatches(true, 0, PREFIX_V1, 0, PREFIX_V1.length())) {
			return decodeLegacyV1(server, trimmed.substring(PREFIX_V1.length()));
		}
		throw new IllegalArgumentException("Not a TellaRix kit ID (expected VBK3:, VBK2:, or VBK1:).");
	}

	/**
	 * IllegalArgumentException from lower layers is rethrown unchanged so its specific message
	 * reaches the user. Any other exception, including the size-limit IOException from decompress,
	 * becomes a generic corrupted-ID message.
	 */
	private static SharedKit decodeV3(MinecraftServer server, String payload) {
		byte[] raw;
		try {
			raw = decompress(KitShareBase64.decode(payload));
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Could not read kit ID — it may be incomplete or corrupted.");
		}
		// A leading compound tag id means full NBT; anything else is the compact format
		if (raw.length > 0 && (raw[0] & 0xff) == 0x0A) {
			try {
				return decodeNbt(server, raw);
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalArgumentException(
						"Could not read kit ID — it may be corrupted.");
			}
		}
		// Empty data, or data that does not start with 0x0A, falls through to KitCompactCodec.
		try {
			return KitCompactCodec.decode(server, raw);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Could not read kit ID — it may be incomplete or corrupted.");
		}
	}

	private static SharedKit decodeNbt(MinecraftServer server, byte[] raw) throws IOException {
		class_6903<class_2520> ops = server.method_30611().method_57093(class_2509.field_11560);
		// NBT_LIMIT is passed through class_2505.method_53899 to the reader, giving this whole-kit
		// read the same 16 MiB bound that decompress applies.
		class_2520 tag = class_2507.method_10626(
				new DataInputStream(new ByteArrayInputStream(raw)),
				class_2505.method_53899(NBT_LIMIT));
		if (!(tag instanceof class_2487 root)) {
			throw new IllegalArgumentException("Kit ID data is not a valid kit.");
		}

		// "imported_kit" is the same fallback name the V1 reader uses when no name is present.
		String name = root.method_68564("name", "imported_kit");

		// ender stays null when the key is absent. When the key is present but its list cannot be
		// read, the result is still 27 field_8037 slots.
		class_1799[] ender = null;
		if (root.method_10545("ender")) {
			ender = new class_1799[ENDER_SIZE];
			for (int i = 0; i < ENDER_SIZE; i++) {
				ender[i] = class_1799.field_8037;
			}
			class_2499 list = root.method_10554("ender").orElse(new class_2499());
			for (class_2520 element : list) {
				if (!(element instanceof class_2487 entry))
					continue;
				// Entries without a slot get -1 and are dropped, as are slots out of range. An
				// item that fails to parse leaves field_8037 in its slot rather than failing the
				// import. For duplicate slots, the later entry wins.
				int slot = entry.method_68083("slot", -1);
				if (slot < 0 || slot >= ENDER_SIZE)
					continue;
				class_2520 itemTag = entry.method_10580("item");
				if (itemTag == null)
					continue;
				ender[slot] = class_1799.field_24671.parse(ops, itemTag).result()
						.orElse(class_1799.field_8037);
			}
		}

		class_1799[] stacks = new class_1799[KIT_SIZE];
		for (int i = 0; i < KIT_SIZE; i++) {
			stacks[i] = class_1799.field_8037;
		}

		// items is the list layout that encodeNbt writes. slots is a compound keyed by decimal
		// strings, so {"3": ...} fills index 3. With neither key the ID is rejected, but an empty
		// items list is accepted and yields an all-empty kit.
		if (root.method_10545("items")) {
			class_2499 list = root.method_10554("items").orElse(new class_2499());
			for (class_2520 element : list) {
				if (!(element instanceof class_2487 entry))
					continue;
				int slot = entry.method_68083("slot", -1);
				if (slot < 0 || slot >= KIT_SIZE)
					continue;
				class_2520 itemTag = entry.method_10580("item");
				if (itemTag == null)
					continue;
				stacks[slot] = class_1799.field_24671.parse(ops, itemTag).result()
						.orElse(class_1799.field_8037);
			}
		} else if (root.method_10545("slots")) {
			class_2487 slots = root.method_68568("slots");
			for (String key : slots.method_10541()) {
				int slot;
				try {
					slot = Integer.parseInt(key);
				} catch (NumberFormatException e) {
					continue;
				}
				if (slot < 0 || slot >= KIT_SIZE)
					continue;
				class_2520 itemTag = slots.method_10580(key);
				if (itemTag == null)
					continue;
				stacks[slot] = class_1799.field_24671.parse(ops, itemTag).result()
						.orElse(class_1799.field_8037);
			}
		} else {
			throw new IllegalArgumentException("Kit ID is missing inventory data.");
		}

		class_1799 icon = class_1799.field_8037;
		if (root.method_10545("icon")) {
			class_2520 iconTag = root.method_10580("icon");
			if (iconTag != null) {
				icon = class_1799.field_24671.parse(ops, iconTag).result().orElse(class_1799.field_8037);
			}
		}

		return new SharedKit(name, stacks, icon, ender);
	}

	private static SharedKit decodeV2(MinecraftServer server, String payload) {
		try {
			byte[] raw = decompress(KitShareBase64.decode(payload));
			return parseBinaryPayloadV2(server, raw);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not read kit ID — it may be incomplete or corrupted.");
		}
	}

	/**
	 * All whitespace is removed first, so an ID pasted across several lines still decodes. The
	 * result carries no ender array, because this path uses the three-argument SharedKit
	 * constructor.
	 */
	private static SharedKit decodeLegacyV1(MinecraftServer server, String payload) {
		String clean = payload.replaceAll("\\s+", "");
		try {
			JsonObject root = JsonParser.parseString(
					new String(decompress(KitShareBase64.decodeLegacy(clean)), StandardCharsets.UTF_8))
					.getAsJsonObject();
			if (!root.has("slots") || !root.get("slots").isJsonObject()) {
				throw new IllegalArgumentException("Kit ID is missing inventory data.");
			}
			String name = root.has("name") ? root.get("name").getAsString() : "imported_kit";
			JsonElement iconEl = root.has("icon") ? root.get("icon") : null;

			class_1799[] stacks = jsonSlotsToStacks(server, root.getAsJsonObject("slots"));
			class_1799 icon = jsonToStack(server, iconEl);

			return new SharedKit(name, stacks, icon);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not read legacy kit ID.");
		}
	}

	/**
	 * Layout: a version byte that must be 2, then the name from readUtf, then an unsigned-byte
	 * entry count. Each entry is a slot byte, an int length and that many NBT bytes, and the data
	 * ends with a boolean and an optional length-prefixed icon. For example, the bytes 02 00 00 00
	 * 00 give an unnamed, empty kit with no icon. A slot of 41 or more is still consumed so the
	 * stream stays aligned, and is then discarded.
	 */
	private static SharedKit parseBinaryPayloadV2(MinecraftServer server, byte[] raw) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
		int version = in.readUnsignedByte();
		if (version != BINARY_VERSION_V2) {
			throw new IllegalArgumentException("Unsupported kit binary version: " + version);
		}
		String name = readUtf(in);
		int count = in.readUnsignedByte();
		class_1799[] stacks = new class_1799[KIT_SIZE];
		for (int i = 0; i < KIT_SIZE; i++)
			stacks[i] = class_1799.field_8037;
		for (int i = 0; i < count; i++) {
			int slot = in.readUnsignedByte();
			int len = in.readInt();
			byte[] nbt = in.readNBytes(len);
			if (slot < KIT_SIZE)
				stacks[slot] = nbtToStack(server, nbt);
		}
		class_1799 icon = class_1799.field_8037;
		if (in.readBoolean()) {
			int len = in.readInt();
			icon = nbtToStack(server, in.readNBytes(len));
		}
		return new SharedKit(name, stacks, icon);
	}

	/**
	 * Zero-length data yields field_8037 without any parsing. Each item is read under its own 2
	 * MiB limit, which is smaller than the whole-kit limit.
	 */
	private static class_1799 nbtToStack(MinecraftServer server, byte[] data) throws IOException {
		if (data.length == 0)
			return class_1799.field_8037;
		class_2520 tag = class_2507.method_10626(new DataInputStream(new ByteArrayInputStream(data)),
				class_2505.method_53899(2 * 1024 * 1024L));
		class_6903<class_2520> ops = server.method_30611().method_57093(class_2509.field_11560);
		return class_1799.field_24671.parse(ops, tag).result().orElse(class_1799.field_8037);
	}

	/**
	 * Keys that are not decimal integers, or that fall outside 0..40, are skipped. Values that
	 * fail to parse leave field_8037 in place.
	 */
	private static class_1799[] jsonSlotsToStacks(MinecraftServer server, JsonObject slots) {
		class_1799[] stacks = new class_1799[KIT_SIZE];
		for (int i = 0; i < KIT_SIZE; i++)
			stacks[i] = class_1799.field_8037;
		class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
		for (Map.Entry<String, JsonElement> entry : slots.entrySet()) {
			int slot;
			try {
				slot = Integer.parseInt(entry.getKey());
			} catch (NumberFormatException e) {
				continue;
			}
			if (slot < 0 || slot >= KIT_SIZE)
				continue;
			stacks[slot] = class_1799.field_24671.parse(ops, entry.getValue()).result()
					.orElse(class_1799.field_8037);
		}
		return stacks;
	}

	private static class_1799 jsonToStack(MinecraftServer server, JsonElement el) {
		if (el == null)
			return class_1799.field_8037;
		class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
		return class_1799.field_24671.parse(ops, el).result().orElse(class_1799.field_8037);
	}

	/**
	 * The half-size buffer is only an initial capacity and grows as needed. The Deflater is ended
	 * in finally because closing the stream does not release a Deflater passed in by the caller.
	 */
	private static byte[] compress(byte[] input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(input.length / 2);
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try (DeflaterOutputStream def = new DeflaterOutputStream(out, deflater)) {
			def.write(input);
		} finally {
			deflater.end();
		}
		return out.toByteArray();
	}

	/**
	 * Reading at most NBT_LIMIT + 1 bytes means a payload that inflates to exactly 16 MiB passes,
	 * while one byte more trips the check without the rest being buffered.
	 */
	private static byte[] decompress(byte[] input) throws IOException {
		try (InflaterInputStream inf = new InflaterInputStream(new ByteArrayInputStream(input))) {
			byte[] data = inf.readNBytes((int) NBT_LIMIT + 1);
			if (data.length > NBT_LIMIT)
				throw new IOException("Kit data exceeds the size limit.");
			return data;
		}
	}

	/**
	 * The length is an unsigned short, so names can be up to 65535 bytes. The bytes are decoded as
	 * standard UTF-8, not DataInputStream's modified UTF-8.
	 */
	private static String readUtf(DataInputStream in) throws IOException {
		int len = in.readUnsignedShort();
		if (len == 0)
			return "";
		return new String(in.readNBytes(len), StandardCharsets.UTF_8);
	}

	/**
	 * ender is null for V1 and V2 kits and for V3 NBT without an ender key. stacks from the
	 * readers in this file is always 41 long.
	 */
	public record SharedKit(String preferredName, class_1799[] stacks, class_1799 icon, class_1799[] ender) {
		public SharedKit(String preferredName, class_1799[] stacks, class_1799 icon) {
			this(preferredName, stacks, icon, null);
		}
	}
}
