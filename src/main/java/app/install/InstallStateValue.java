/*
 * An immutable snapshot of one install update: status, bytes downloaded, total bytes, error code
 * and package name, returned through the InstallState accessors. equals compares all five fields
 * against any InstallState, not only this class. hashCode mixes the same fields, so equal values
 * hash alike.
 */
package app.install;

import com.google.android.play.core.install.InstallState;

public final class InstallStateValue extends InstallState {
  public final int installStatus;
  public final long bytesDownloaded;
  public final long totalBytesToDownload;
  public final int installErrorCode;
  public final String packageName;

  public InstallStateValue(int installStatus, long bytesDownloaded,
      long totalBytesToDownload, int installErrorCode, String packageName) {
    this.installStatus = installStatus;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // The package name must be non-null, because equals, hashCode and toString call methods on it.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
  }

  @Override
  public final long bytesDownloaded() {
    return this.bytesDownloaded;
  }

  @Override
  public final int installErrorCode() {
    return this.installErrorCode;
  }

  @Override
  public final int installStatus() {
    return this.installStatus;
  }

  @Override
  public final String packageName() {
    return this.packageName;
  }

  @Override
  public final long totalBytesToDownload() {
    return this.totalBytesToDownload;
  }

  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Reads the other side through its accessors, so a different InstallState implementation
    // holding the same values compares equal.
    if ((obj instanceof InstallState)) {
      InstallState installState = (InstallState) obj;
      if (this.installStatus == installState.installStatus()
          && this.bytesDownloaded == installState.bytesDownloaded()
          && this.totalBytesToDownload == installState.totalBytesToDownload()
          && this.installErrorCode == installState.installErrorCode()
          && this.packageName.equals(installState.packageName())) {
        return true;
      }
    }
    return false;
  }

  public final int hashCode() {
    int i = this.installStatus;
    long j = this.bytesDownloaded;
    // Each step XORs in the next field and multiplies by 1000003. A long is folded to an int by
    // XORing its high and low 32 bits, so 0x100000002 folds to 1 ^ 2 = 3.
    int i2 = (((i ^ 1000003) * 1000003) ^ (int) (j ^ (j >>> 32))) * 1000003;
    long j2 = this.totalBytesToDownload;
    return ((((((i2 ^ (((int) (j2 >>> 32)) ^ ((int) j2))) * 1000003) ^ this.installErrorCode)
            * 1000003)
        ^ this.packageName.hashCode()));
  }

  public final String toString() {
    int i = this.installStatus;
    long j = this.bytesDownloaded;
    long j2 = this.totalBytesToDownload;
    int i2 = this.installErrorCode;
    String str = this.packageName;
    StringBuilder sb =
        new StringBuilder(str.length() + 165);
    sb.append("InstallState{installStatus=");
    sb.append(i);
    sb.append(", bytesDownloaded=");
    sb.append(j);
    sb.append(", totalBytesToDownload=");
    sb.append(j2);
    sb.append(", installErrorCode=");
    sb.append(i2);
    sb.append(", packageName=");
    sb.append(str);
    sb.append("}");
    return sb.toString();
  }
}
