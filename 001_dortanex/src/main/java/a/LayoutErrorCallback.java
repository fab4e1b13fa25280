package a;

public final class LayoutErrorCallback extends ErrorSink {
}
