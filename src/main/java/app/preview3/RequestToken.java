package app.preview3;

// Sequence counter; a value is current only while active and not yet superseded.
public final class RequestToken {
  public long sequence;

  public boolean active;

  /**
   * Example: next() returns 1; invalidate() makes sequence 2, so 1 is stale.
   */
  public final long next() {
    long value = sequence += 1L;
    active = true;
    return value;
  }

  public final void invalidate() {
    // Clearing active also rejects the bumped value until next() is called again.
    active = false;
    sequence += 1L;
  }

  public final boolean isCurrent(long candidate) {
    return active && candidate == sequence;
  }
}
