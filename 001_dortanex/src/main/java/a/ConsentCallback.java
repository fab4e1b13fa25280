package a;

public final class ConsentCallback extends ErrorSink {
}
