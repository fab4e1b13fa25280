// Stand-in for the Prado SDK's bid, which no registry serves; only the member the project calls.
package co.galvodex.rtb;

public final class PradoBid {
    private final String bidResponse;

    public PradoBid(String bidResponse) {
        this.bidResponse = bidResponse;
    }
}
