package a;

public final class DeviceAddressErrorCallback extends ErrorSink {
}
