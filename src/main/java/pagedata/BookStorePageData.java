package pagedata;

/** A store channel's page (action 20): its title and the channel whose sections it shows. */
public class BookStorePageData {
    public String title;
    public int lastChanId;
}
