/*
 * Immutable pair of connectivity and Wi-Fi flags that is compared by value: two instances are
 * equal only when both flags match.
 */
package app.update2;

public final class UpdateNetworkState {
    public final boolean isConnected;
    public final boolean isWifi;

    public UpdateNetworkState(boolean isConnected, boolean isWifi) {
        this.isConnected = isConnected;
        this.isWifi = isWifi;
    }

    public final boolean isConnected() {
        return this.isConnected;
    }

    public final boolean isWifi() {
        return this.isWifi;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateNetworkState)) {
            return false;
        }
        UpdateNetworkState that = (UpdateNetworkState) other;
        if (this.isConnected != that.isConnected) {
            return false;
        }
        if (this.isWifi != that.isWifi) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (true, false) hashes to
        // 1231*31+1237 = 39398 and (false, true) to 39578, which keeps swapped flags apart.
        return (Boolean.hashCode(this.isConnected) * 31) + Boolean.hashCode(this.isWifi);
    }

    @Override
    public String toString() {
        return "UpdateNetworkState(isConnected=" + this.isConnected + ", isWifi=" + this.isWifi + ')';
    }
}
