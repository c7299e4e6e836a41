package adprice;

/**
 * The outcome of pricing a bidding ad against its competitor (AdControlManager.computeBid): the
 * price it is told it met, the price the report carries and the competitor it met.
 */
public class PriceResult {
    public final int price;
    public final int reportPrice;
    public final String detail;

    public PriceResult(int price, int reportPrice, String detail) {
        this.price = price;
        this.reportPrice = reportPrice;
        this.detail = detail == null ? "" : detail;
    }
}
