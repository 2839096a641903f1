// Stand-in for Google Play services' maps (not the real thing). Under Robolectric no Play services answer:
// SupportMapFragment never calls onMapReady and CameraUpdateFactory / BitmapDescriptorFactory are never set up.
// This gives a GoogleMap over a delegate that only records what it is asked to draw, so a test can hand it to a
// screen's onMapReady as Play services would.
package stub.maps;

import android.graphics.Point;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FakeMap implements InvocationHandler {
    /** What was drawn since the last clear(). */
    public final List<MarkerOptions> markers = new CopyOnWriteArrayList<>();
    public final List<PolylineOptions> polylines = new CopyOnWriteArrayList<>();
    public final GoogleMap map;

    public FakeMap() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(proxy(zze.class));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class));
    }

    /** A marker standing at the position, as Play services hand one to a drag listener when a drag ends there. */
    public Marker markerAt(LatLng position) {
        return new Marker((zzt) Proxy.newProxyInstance(zzt.class.getClassLoader(), new Class<?>[]{zzt.class},
                (self, m, args) -> m.getName().equals("getPosition") ? position : invoke(self, m, args)));
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object self, Method m, Object[] args) {
        Class<?> r = m.getReturnType();
        if (m.getDeclaringClass() == Object.class) {
            return m.getName().equals("equals") ? self == args[0]
                    : m.getName().equals("hashCode") ? (Object) System.identityHashCode(self) : "FakeMap";
        }
        if (m.getName().equals("clear")) {
            markers.clear();
            polylines.clear();
        }
        for (Object a : args == null ? new Object[0] : args) {
            if (a instanceof MarkerOptions) markers.add((MarkerOptions) a);
            if (a instanceof PolylineOptions) polylines.add((PolylineOptions) a);
        }
        if (r == CameraPosition.class) return CameraPosition.fromLatLngZoom(new LatLng(21, 78), 3);
        if (r == VisibleRegion.class) {
            LatLng sw = new LatLng(-80, -179), ne = new LatLng(80, 179);
            return new VisibleRegion(sw, new LatLng(-80, 179), new LatLng(80, -179), ne, new LatLngBounds(sw, ne));
        }
        if (r == IObjectWrapper.class) return ObjectWrapper.wrap(m.getName().equals("toScreenLocation") ? new Point() : null);
        if (r == LatLng.class) return new LatLng(0, 0);
        if (r == String.class) return "id" + System.identityHashCode(self);
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        if (r == double.class) return 0d;
        if (r == long.class) return 0L;
        return r.isInterface() ? proxy(r) : null;
    }
}
