package dlna.control;

import i.b.a.k.d.h_2;

public interface ResultListener {

    void onResult(h_2 result);
}
