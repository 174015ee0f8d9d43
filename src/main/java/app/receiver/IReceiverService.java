/*
 * Binder interface, in the standard AIDL pattern, with one call d that sends a Bundle and returns
 * an int. asInterface picks the local implementation when the binder lives in the same process and
 * wraps a remote binder in a proxy otherwise. The proxy marshals the call into a Parcel, sends it
 * as transaction 1, and reads back any exception and then the int result. The descriptor string
 * must match on both sides, because it is both the local-interface key and the interface token
 * written first into every request.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IReceiverService extends IInterface {
    String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";

    int d(Bundle src) throws RemoteException;

    public abstract static class ReceiverServiceStub extends Binder implements IReceiverService {

        /**
         * A null binder gives null. A binder whose local interface implements this type is
         * returned directly with no marshalling, and any other binder gets a new proxy.
         */
        public static IReceiverService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
                if(localInterface != null && localInterface instanceof IReceiverService) {
                    return (IReceiverService)localInterface;
                }
                return new ReceiverServiceProxy(iBinder);
            }
        }

        private static class ReceiverServiceProxy implements IReceiverService {
            private IBinder remote;

            ReceiverServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int d(Bundle bundle) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    ReceiverParcelHelper.writeParcelable(_data, bundle, 0);
                    // Flags of 0 make this a synchronous call that waits for the reply. The reply
                    // is read in the order it was written: the exception header, then the int.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote implementation wrote
                    // into the reply. This must come before readInt.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    class ReceiverParcelHelper {

        // Writes a presence flag followed by the parcelable, or only 0 when it is null.
        private static <T extends Parcelable> void writeParcelable(Parcel _dest, T _nullable, int _flags) {
            if (_nullable != null) {
                _dest.writeInt(1);
                _nullable.writeToParcel(_dest, _flags);
            } else {
                _dest.writeInt(0);
            }
        }
    }

}
