import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Points the class files of a pre-AndroidX library at the AndroidX classes that replaced the support library, as
 * Android's own build does with Jetifier. Usage: java Jetify.java DIR (every .class below DIR is rewritten in place).
 */
public class Jetify {
  /**
   * Order matters because map applies the pairs top to bottom. The RecyclerView and layout manager
   * entries must come before the broader "android/support/v7/widget/" prefix, which would
   * otherwise send them to appcompat.
   */
  static final String[][] MAP = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
    {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
    {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
    {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
    {"android/support/v4/content/res/", "androidx/core/content/res/"},
    {"android/support/v4/util/", "androidx/collection/"},
    {"android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/"},
    {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
    {"android/support/v4/view/animation/", "androidx/core/view/animation/"},
    {"android/support/media/ExifInterface", "androidx/exifinterface/media/ExifInterface"},
  };

  public static void main(String[] args) throws IOException {
    try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
      // Only files ending in ".class" are touched. Each one is read whole and overwritten in
      // place, with no copy kept.
      for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
        Files.write(file, rewrite(Files.readAllBytes(file)));
      }
    }
  }

  static String map(String text) {
    for (String[] pair : MAP) {
      // The slash form used in internal names and descriptors is replaced, and so is the dotted
      // form used in string constants.
      text = text.replace(pair[0], pair[1]).replace(pair[0].replace('/', '.'), pair[1].replace('/', '.'));
    }
    return text;
  }

  /** Rewrites the text entries of the constant pool; the rest of the class file refers to them by index. */
  static byte[] rewrite(byte[] bytes) throws IOException {
    DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length + 256);
    DataOutputStream out = new DataOutputStream(buffer);
    // These 8 bytes are the magic number plus the minor and major versions, copied unchanged.
    out.writeLong(in.readLong());
    int count = in.readUnsignedShort();
    out.writeShort(count);
    // Pool entries are numbered from 1 to count - 1.
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        // writeUTF writes the same two-byte length and modified UTF-8 as a class file text entry.
        // A mapped string over 65535 encoded bytes throws UTFDataFormatException.
        case 1: out.writeUTF(map(in.readUTF())); break;
        // Long and double entries take two pool slots, so the index skips one extra.
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        // An unknown tag has no known length, so the rest of the pool could not be read.
        default: throw new IOException("constant pool tag " + tag);
      }
    }
    // Everything after the pool is copied unchanged. It refers to entries by index, and the
    // indexes stay the same.
    in.transferTo(out);
    return buffer.toByteArray();
  }
}
