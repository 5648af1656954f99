/*
 * Value pair naming a server within a subscription; both parts must be non-null, and equals and
 * hashCode use both.
 */
package unnamed;

public final class TunnelServerRef {
  public final String subscriptionId;
  public final String serverName;

  public TunnelServerRef(String subscriptionId, String serverName) {
    // getClass throws NullPointerException on a null argument before any field is set.
    subscriptionId.getClass();
    serverName.getClass();
    this.subscriptionId = subscriptionId;
    this.serverName = serverName;
  }

  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (!(object instanceof TunnelServerRef)) {
      return false;
    } else {
      TunnelServerRef other = (TunnelServerRef) object;
      if (!CollectionUtils.areEqual(this.subscriptionId, other.subscriptionId)) {
        return false;
      } else {
        if (!CollectionUtils.areEqual(this.serverName, other.serverName)) {
          return false;
        }
        return true;
      }
    }
  }

  public int hashCode() {
    // Equals 31 * subscriptionId.hashCode() + serverName.hashCode(), matching the two fields equals
    // compares.
    return this.serverName.hashCode() + this.subscriptionId.hashCode() * 31;
  }

  public String toString() {
    // Fixed text that includes no field values.
    return "TunnelServerRef";
  }
}
