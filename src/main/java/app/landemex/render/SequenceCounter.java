/*
 * Holds a long count, starting at zero, that callers read, compare, or increase by one.
 */
package app.landemex.render;

public final class SequenceCounter {
   public long count;

   public final long getCount() {
      return this.count;
   }

   public final boolean isCount(long value) {
      return value == this.count;
   }

   public final long incrementAndGet() {
      ++this.count;
      return this.count;
   }
}
