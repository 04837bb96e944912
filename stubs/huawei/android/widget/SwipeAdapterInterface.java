// Stand-in for the EMUI swipe list's adapter contract.
package huawei.android.widget;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
