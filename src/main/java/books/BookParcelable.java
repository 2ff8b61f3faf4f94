package books;

/**
 * The shelf book a MainActivity popup menu item acts on (app/callbacks/Popup*Click). The items read
 * only its title, shown in their confirmation dialogs.
 */
public final class BookParcelable {
    public final String title;

    public BookParcelable(String title) {
        this.title = title;
    }
}
