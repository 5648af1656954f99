package unnamed;

public final class TunnelServerRef {
  public final String serverName;
  public final String serverAddress;

  public TunnelServerRef(String serverName, String serverAddress) {
    // The getClass calls reject null arguments with NullPointerException.
    serverName.getClass();
    serverAddress.getClass();
    this.serverName = serverName;
    this.serverAddress = serverAddress;
  }

  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (!(object instanceof TunnelServerRef)) {
      return false;
    } else {
      TunnelServerRef other = (TunnelServerRef) object;
      if (!CollectionUtils.areEqual(this.serverName, other.serverName)) {
        return false;
      } else {
        if (!CollectionUtils.areEqual(this.serverAddress, other.serverAddress)) {
          return false;
        }
        return true;
      }
    }
  }

  public int hashCode() {
    // Equals 31 * serverName.hashCode() + serverAddress.hashCode(), matching the two fields equals
    // compares.
    return this.serverAddress.hashCode() + this.serverName.hashCode() * 31;
  }

  public String toString() {
    // Returns fixed text. Neither field is included.
    return "TunnelServerRef";
  }
}
