package a;

public final class AdvertisingIdErrorCallback extends ErrorSink {
}
