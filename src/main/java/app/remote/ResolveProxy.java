/*
 * Client-side Binder proxy with four calls. Each fills a Parcel from k() with a pointer, a name
 * and further values, hands it to j with a distinct code (4, 8, 7 or 2), reads one strong binder
 * from the reply and recycles the reply. Parcel data is positional, so the receiving side must
 * read the values in exactly this order and with these types.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResolveProxy extends a4.a_2 {
  public ResolveProxy(IBinder remote, String descriptor) {
    super(remote, descriptor);
  }

  public final V3.a_2 resolve(V3.b_2 ptr, String name, int version) throws RemoteException {
    Parcel data = k();
    a4.c_2.c(data, ptr);
    data.writeString(name);
    data.writeInt(version);
    Parcel reply = j(data, 4);
    // The binder is read before recycle, since a recycled Parcel must not be read.
    V3.a_2 result = V3.a_2.a_3.k(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  public final V3.a_2 resolveWithFallback(V3.b_2 ptr, String name, int version, V3.b_2 fallback) throws RemoteException {
    Parcel data = k();
    a4.c_2.c(data, ptr);
    data.writeString(name);
    data.writeInt(version);
    // The fallback goes last, after the version int.
    a4.c_2.c(data, fallback);
    Parcel reply = j(data, 8);
    V3.a_2 result = V3.a_2.a_3.k(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  public final V3.a_2 resolveFlagged(V3.b_2 ptr, String name, boolean useCache, long ttl) throws RemoteException {
    Parcel data = k();
    a4.c_2.c(data, ptr);
    data.writeString(name);
    // The boolean travels as an int: 1 for true and 0 for false.
    data.writeInt(useCache ? 1 : 0);
    // The ttl is written as a 64-bit long right after the flag, so the reader must use readLong at
    // that position.
    data.writeLong(ttl);
    Parcel reply = j(data, 7);
    V3.a_2 result = V3.a_2.a_3.k(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  public final V3.a_2 lookup(V3.b_2 ptr, String name, int version) throws RemoteException {
    Parcel data = k();
    a4.c_2.c(data, ptr);
    data.writeString(name);
    data.writeInt(version);
    Parcel reply = j(data, 2);
    V3.a_2 result = V3.a_2.a_3.k(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
}
