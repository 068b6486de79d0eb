/*
 * Carries one one-way call, f, that sends an array of table names to another process over Binder.
 * Stub is the receiving end: its constructor registers it under DESCRIPTOR, so asInterface returns
 * the object itself inside one process and wraps a remote binder in Proxy otherwise. Proxy writes
 * the descriptor token and then the array, and transacts with the first call code, which
 * Stub.onTransact checks and unpacks into its own f. Both ends must agree on the descriptor and
 * the code.
 */
package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationCallback extends IInterface {

    /**
     * Each '$' is swapped for '.' when the interface initializes; Proxy writes this exact string
     * as the token and Stub checks against it.
     */
    String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    /**
     * Binder 端的 Stub 抽象类
     */
    abstract class Stub extends Binder implements IMultiInstanceInvalidationCallback {

        // 静态工厂：将 Binder（本地 Stub 或远程 BinderProxy）转化为 Java 接口
        public static IMultiInstanceInvalidationCallback asInterface(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) return null;

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object under this descriptor that is of another type is not returned; a
            // proxy wraps the binder instead.
            if (iface != null && iface instanceof IMultiInstanceInvalidationCallback) {
                return (IMultiInstanceInvalidationCallback) iface;
            }
            return new Proxy(obj);
        }

        // 构造函数内调用 attachInterface，结合 queryLocalInterface 实现同进程直调优化
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Binder 回调核心：根据事务码分发到对应方法
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // 用事务码区间判断是否需要校验“头部描述符”
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Only call codes carry the token Proxy writes; a mismatched token makes
                // enforceInterface throw SecurityException.
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }

            switch (code) {
                // 与 AIDL 中方法顺序一一对应：事务码自增从 1 开始
                case FIRST_CALL_TRANSACTION + 0: { // 1
                    // The array is read in the order Proxy wrote it, and nothing is written to
                    // reply.
                    String[] tables = data.createStringArray();
                    f(tables); // 分派具体实现方法
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Binder 客户端代理：通过 transact 远程调用 Stub.onTransact
        public static class Proxy implements IMultiInstanceInvalidationCallback {

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void f(String[] tables) throws RemoteException {
                // 标准 AIDL 代理写法：构造 data→写描述符→写参数→transact(FIRST_CALL+offset)
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(tables);
                    // IBinder.FIRST_CALL_TRANSACTION + 0 == 1，与 Stub.onTransact 的 case 对齐
                    mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to its pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }
        }
    }

    // AIDL 方法声明：具体实现由 Stub 子类或代理提供
    void f(String[] tables) throws RemoteException;
}
