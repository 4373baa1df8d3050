/*
 * Holds decoded bytes for Base64InputStream in a fixed array with a read position and an inclusive
 * limit, where -1 means empty. The owner writes into getBuffer() directly, then sets the position
 * to 0 and the limit to the last written index. After that, read hands out bytes in order and
 * returns -1 past the limit.
 */
package pl.com.galmelix.e.base64;

class ByteBuffer {
  final Base64InputStream owner;
  private byte[] data;
  private int position;
  private int limit;

  public ByteBuffer(Base64InputStream owner, int size)
  {
    this.owner = owner;
    this.data = null;
    this.position = 0;
    this.limit = -1;

    this.data = new byte[size];
  }

  public int available() {
    boolean flag = Flags.enabled;
    int i = this.limit;

    if (!flag) {
      if (i < 0) {
        return 0;
      }
      i = this.limit - this.position;
    }
    // Because the limit is inclusive, limit 3 at position 0 leaves 4 bytes, and a position past
    // the limit leaves 0.
    return i + 1;
  }

  public int read()
  {
    boolean flag = Flags.enabled;
    int i = this.position;

    if (!flag) {
      i = -1;
      if (this.position <= this.limit) {
        // The byte is sign-extended into the int, so callers mask it or cast it back.
        i = this.data[(this.position++)];
      }
    }
    return i;
  }

  byte[] getBuffer()
  {
    return this.data;
  }

  int setPosition(int position) {
    this.position = position;
    return position;
  }

  int setLimit(int limit) {
    this.limit = limit;
    return limit;
  }
}
