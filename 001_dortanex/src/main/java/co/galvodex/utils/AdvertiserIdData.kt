/*
 * Reads the device advertising ID and the limit-ad-tracking flag. It first calls the Play services
 * identifier client through reflection, then falls back to binding the identifier service and
 * reading both values over raw Binder transactions. getAdvertiserIdData runs the two paths in that
 * order. If both yield null, it returns an empty instance with a null ID and a tracking flag of
 * false. On the service path, GoogleAdServiceConnection passes the binder from the bind callback
 * to the waiting caller through a blocking queue. GoogleAdInfo then wraps that binder to issue the
 * two calls.
 */
package co.galvodex.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicBoolean

class AdvertiserIdData {
    /**
     * Set only by the companion's fetch paths; it stays null on the fallback empty instance or
     * when getId yields null.
     */
    private var androidAdvertiserId: String? = null
    /**
     * Nullable because the reflection path casts an invoked result, which is null when that call
     * fails; an instance built without any lookup keeps false.
     */
    private var isTrackingLimited: Boolean? = false

    fun getAndroidAdvertiserId(): String? {
        return androidAdvertiserId
    }

    fun isTrackingLimited(): Boolean? {
        return isTrackingLimited
    }

    override fun toString(): String {
        return "aaid::$androidAdvertiserId isTrackingLimited::$isTrackingLimited"
    }

    companion object {
        private val TAG: String = AdvertiserIdData::class.java.simpleName
        private const val CONNECTION_RESULT_SUCCESS = 0
        /**
         * Looks up the static getAdvertisingIdInfo(Context) by name, so a missing class or method
         * returns null and the caller moves on to the service path.
         */
        private fun getAndroidIdViaReflection(context: Context): AdvertiserIdData? {
            try {
                val getAdvertisingInfoMethod = ReflectionUtil.getMethodQuietly(
                    "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                    "getAdvertisingIdInfo", Context::class.java
                )
                        ?: return null
                // The receiver is null because the method is static; a null result means invoke
                // threw or the call itself returned null.
                val advertisingInfo =
                    ReflectionUtil.invokeMethodQuietly(null, getAdvertisingInfoMethod, context)
                        ?: return null
                // Getters are looked up on the runtime class of the returned info object, since
                // its type is only known at run time.
                val getIdMethod = ReflectionUtil.getMethodQuietly(advertisingInfo.javaClass, "getId")
                val isLimitAdTrackingEnabledMethod = ReflectionUtil.getMethodQuietly(
                    advertisingInfo.javaClass,
                    "isLimitAdTrackingEnabled"
                )
                // If either getter is missing, no partial instance is built and control falls
                // through to return null.
                if (getIdMethod != null && isLimitAdTrackingEnabledMethod != null) {
                    val advertiserIdData = AdvertiserIdData()
                    // A result of another type makes the cast throw ClassCastException, which the
                    // catch below turns into a logged null.
                    advertiserIdData.androidAdvertiserId =
                        ReflectionUtil.invokeMethodQuietly(advertisingInfo, getIdMethod) as String?
                    advertiserIdData.isTrackingLimited =
                       ReflectionUtil.invokeMethodQuietly(
                            advertisingInfo,
                            isLimitAdTrackingEnabledMethod
                        ) as Boolean?
                    return advertiserIdData
                }
            } catch (e: Exception) {
                // Falls back to toString when the exception has no message.
                Logger.e(TAG, e.message?:e.toString())
            }
            return null
        }

        private fun getAndroidIdViaService(context: Context): AdvertiserIdData? {
            val connection = GoogleAdServiceConnection()
            val intent =
                Intent("com.google.android.gms.ads.identifier.service.START")
            // Setting the package makes the intent explicit, so only that package's service can
            // answer it.
            intent.setPackage("com.google.android.gms")
            // When bindService returns false nothing was bound, so there is nothing to unbind and
            // the method returns null.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // getBinder blocks until onServiceConnected delivers the binder; an interrupt
                    // while waiting surfaces as InterruptedException and is logged by the catch
                    // below.
                    val adInfo =
                        GoogleAdInfo(connection.getBinder())
                    val advertiserIdData = AdvertiserIdData()
                    advertiserIdData.androidAdvertiserId = adInfo.advertiserId
                    // A second transaction on the same binder, so both reads finish before the
                    // unbind.
                    advertiserIdData.isTrackingLimited = adInfo.isTrackingLimited()
                    return advertiserIdData
                } catch (exception: java.lang.Exception) {
                    Logger.e(
                        TAG,
                        exception.message ?: exception.toString()
                    )
                } finally {
                    // Runs after both reads or after a failure, so the connection is released in
                    // every case where bindService succeeded.
                    context.unbindService(connection)
                }
            }
            return null
        }

        private fun isGooglePlayServicesAvailable(context: Context): Boolean {
            val getIsGooglePlayServicesAvailableMethod =
                ReflectionUtil.getMethodQuietly(
                    "com.google.android.gms.common.GooglePlayServicesUtil",
                    "isGooglePlayServicesAvailable", Context::class.java
                )
                    ?: return false
            val result: Any? = ReflectionUtil.invokeMethodQuietly(
                null, getIsGooglePlayServicesAvailableMethod,
                context
            )
            return result is Int && result == CONNECTION_RESULT_SUCCESS
        }

        /**
         * The service path, which binds and waits, runs only when the reflection path yields null.
         * Callers always get an instance, never null.
         */
        fun getAdvertiserIdData(context: Context): AdvertiserIdData {
            var advertiserIdData = getAndroidIdViaReflection(context)
            if (advertiserIdData == null) {
                advertiserIdData = getAndroidIdViaService(context)
                if (advertiserIdData == null) advertiserIdData =
                    AdvertiserIdData()
            }
            return advertiserIdData
        }
    }

    /**
     * Hands the binder from the bind callback to the thread waiting in getBinder.
     */
    private class GoogleAdServiceConnection : ServiceConnection {
        /**
         * take waits until a binder has been put by onServiceConnected.
         */
        private val queue: BlockingQueue<IBinder> = LinkedBlockingDeque()
        private val consumed = AtomicBoolean(false)

        @Throws(InterruptedException::class)
        fun getBinder(): IBinder {
            // Throws IllegalStateException with this message when consumed holds true;
            // compareAndSet(true, true) leaves the value unchanged either way.
            check(!consumed.compareAndSet(true, true)) { "Binder already consumed" }
            return queue.take()
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                queue.put(service)
            } catch (ignored: InterruptedException) {
            }
        }

        /**
         * Nothing is queued on disconnect, so it does not wake a caller waiting in getBinder.
         */
        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Talks to the remote identifier interface by writing and reading Parcels by hand rather than
     * through a generated stub.
     */
    private class GoogleAdInfo(private val binder: IBinder) :
        IInterface {
        override fun asBinder(): IBinder {
            return binder
        }

        /**
         * Each read obtains a fresh pair of Parcels and recycles both in finally, even when
         * transact or readException throws.
         */
        @get:Throws(RemoteException::class)
        val advertiserId: String?
            get() {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                val advertiserId: String?

                try {
                    // The interface token must come first in the request so the remote side can
                    // check which interface is being called.
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    binder.transact(FIRST_TRANSACTION_CODE, data, reply, 0)
                    // Rethrows an exception reported by the remote side before the reply payload
                    // is read.
                    reply.readException()
                    advertiserId = reply.readString()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
                return advertiserId
            }

        @Throws(RemoteException::class)
        fun isTrackingLimited(): Boolean {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            val isTrackingLimited: Boolean
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                data.writeInt(1)
                binder.transact(SECOND_TRANSACTION_CODE, data, reply, 0)
                reply.readException()
                // Any nonzero reply int maps to true and 0 to false; for example, a reply of 1
                // gives true.
                isTrackingLimited = 0 != reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
            return isTrackingLimited
        }

        companion object {
            private const val FIRST_TRANSACTION_CODE = 1
            private const val SECOND_TRANSACTION_CODE = 2
        }
    }
}
