package media.server;

import i.b.a.k.b.a_2;

public class UpnpBase extends a_2 {
}
