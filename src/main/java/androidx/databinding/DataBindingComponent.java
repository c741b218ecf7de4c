package androidx.databinding;

/**
 * The app's binding component. Data binding generates it per app with one getter per binding
 * adapter class that has instance methods; this app's layouts use none, so it is empty.
 */
public interface DataBindingComponent {
}
