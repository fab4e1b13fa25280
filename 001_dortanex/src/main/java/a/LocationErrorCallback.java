package a;

public final class LocationErrorCallback extends ErrorSink {
}
