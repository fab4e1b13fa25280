package a;

public final class SerializerErrorCallback extends ErrorSink {
}
