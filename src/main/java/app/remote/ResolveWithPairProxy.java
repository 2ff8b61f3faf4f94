/*
 * Binder proxy whose two calls write the same values (pointer, name, version, fallback) and differ
 * only in the code passed to j: 3 or 2. Each reads one strong binder from the reply and then
 * recycles the reply.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResolveWithPairProxy extends a4.a_2 {
  public ResolveWithPairProxy(IBinder remote, String descriptor) {
    super(remote, descriptor);
  }

  public final V3.a_2 resolveWithFallbackPair(V3.b_2 ptr, String name, int version, V3.b_2 fallback)
      throws RemoteException {
    Parcel data = k();
    a4.c_2.c(data, ptr);
    data.writeString(name);
    data.writeInt(version);
    // The fallback follows the version int; the receiver must read it in that position.
    a4.c_2.c(data, fallback);
    Parcel reply = j(data, 3);
    V3.a_2 result = V3.a_2.a_3.k(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  public final V3.a_2 lookupWithFallback(V3.b_2 ptr, String name, int version, V3.b_2 fallback)
      throws RemoteException {
    Parcel data = k();
    a4.c_2.c(data, ptr);
    data.writeString(name);
    data.writeInt(version);
    a4.c_2.c(data, fallback);
    Parcel reply = j(data, 2);
    V3.a_2 result = V3.a_2.a_3.k(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
}
