/*
 * Answers which country a position lies in, using country polygons read from a bundled asset. init
 * starts loading on a background AsyncTask, and the parsed polygons go into an STRtree keyed by
 * their bounding boxes. Until loading succeeds, getCountryCode returns null, and a failed load
 * leaves it returning null for good. A lookup first narrows candidates by bounding box and then
 * tests polygon containment. The helper is a process-wide singleton, so one loaded index serves
 * all callers.
 */
package com.brilabex.aura.utils;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brilabex.aura.data.LongPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.index.strtree.STRtree;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class MapDownloadHelper {

    /**
     * Set only from the ready callback, which runs on the main thread from onPostExecute; it stays
     * null while loading and after a failure.
     */
    private Geometry mGeometry;

    private static MapDownloadHelper sInstance = null;

    public static MapDownloadHelper getInstance() {
        if (sInstance == null) {
            synchronized (MapDownloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new MapDownloadHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once without waiting; each call starts a new load and replaces the geometry when
     * that load finishes.
     */
    public void init(AssetManager assets) {
        Geometry.obtainAsync(assets, new Geometry.OnGeometryReadyListener() {
            @Override
            public void onGeometryReady(Geometry geometry) {
                mGeometry = geometry;
            }

            @Override
            public void onGeometryFailed() {
            }

        });
    }

    /**
     * Null is returned when geometry is not loaded yet, the position is null, or the position is
     * not valid.
     */
    public String getCountryCode(LongPosition position) {
        return (mGeometry != null && position != null && position.isValid()) ? mGeometry.getCountryCode(position) : null;
    }

    private static class Geometry {

        interface OnGeometryReadyListener {
            void onGeometryReady(final Geometry geo);
            void onGeometryFailed();
        }

        private final GeometryFactory mGeometryFactory;
        private STRtree mTree;

        public static void obtainAsync(@NonNull AssetManager assets,
                                       @NonNull OnGeometryReadyListener loadingListener) {
            // The factory built here uses a default precision model and spatial reference id 4326
            // for every polygon and query point.
            Geometry instance = new Geometry(4326);
            InputStream stm;
            try {
                stm = assets.open("fcd.dat");
            } catch (IOException e) {
                Log.w("MapDownloadHelper", "can't load geometry data file (fcd.dat) from assets");
                stm = null;
            }

            instance.loadWorldPolygons(stm, loadingListener);
        }

        private Geometry(int SRID) {
            mGeometryFactory = new GeometryFactory(new PrecisionModel(), SRID);
        }

        private void loadWorldPolygons(InputStream stm,
                                       final OnGeometryReadyListener onLoadingListener) {
            if (stm == null) {
                onLoadingListener.onGeometryFailed();
            } else {
                AsyncTask<InputStream, Void, STRtree> task = new AsyncTask<InputStream, Void, STRtree>() {

                    @Override
                    protected STRtree doInBackground(InputStream... params) {
                        try {
                            // Each stream starts with a 4-byte little-endian size, read first so
                            // one buffer can hold the rest; with one stream the capacity is just
                            // that size.
                            int capacity = 0;
                            for (InputStream is : params) {
                                capacity += getSize(is);
                            }
                            ByteBuffer fcd = ByteBuffer.allocate(capacity);
                            // Every multi-byte value in the data is little-endian, so the buffer
                            // order must be set before any get call.
                            fcd.order(ByteOrder.LITTLE_ENDIAN);
                            for (InputStream is : params) {
                                readData(is, fcd);
                            }
                            // Reading moved the position to the end, so it is reset to start
                            // parsing from the first byte.
                            fcd.position(0);
                            return generateWorldPolygons(mGeometryFactory, fcd);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Streams are closed in all cases, including parse failures, and a
                            // failed close is only printed.
                            for (InputStream is : params) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(STRtree stRtree) {
                        if (stRtree != null) {
                            // The tree is stored before the listener runs, so the geometry handed
                            // to the callback can answer lookups at once.
                            mTree = stRtree;
                            onLoadingListener.onGeometryReady(Geometry.this);
                        } else {
                            onLoadingListener.onGeometryFailed();
                        }
                    }

                    private int getSize(InputStream fcdStm) throws IOException {
                        byte[] sizeByte = new byte[4];
                        fcdStm.read(sizeByte);

                        ByteBuffer converter = ByteBuffer.wrap(sizeByte);
                        converter.order(ByteOrder.LITTLE_ENDIAN);
                        return converter.getInt(0);
                    }

                    // Copies the rest of the stream in 8192-byte chunks until read returns -1; the
                    // buffer must have room for everything left, or put throws.
                    private void readData(InputStream fcdStm, ByteBuffer buffer) throws IOException {
                        final int kBuffSize = 8192;
                        byte[] buf = new byte[kBuffSize];
                        int done;
                        while (true) {
                            done = fcdStm.read(buf);
                            if (done == -1) {
                                break;
                            } else {
                                buffer.put(buf, 0, done);
                            }
                        }
                    }

                    // Layout: an item count; per item, 3 code bytes and a polygon count; per
                    // polygon, a vertex count and then x and y doubles per vertex. One item with
                    // one 4-vertex polygon takes 4+3+4+4+64 = 79 bytes.
                    private STRtree generateWorldPolygons(GeometryFactory factory, ByteBuffer fcd) {
                        STRtree tree = new STRtree();

                        int i, j, k;
                        byte[] code = new byte[3];
                        int polyCnt;
                        int itemCnt = fcd.getInt();
                        for (i = 0; i < itemCnt; ++i) {
                            fcd.get(code);
                            polyCnt = fcd.getInt();
                            // The 3 code bytes become the country code string that lookups return.
                            String countryCode = new String(code);
                            for (j = 0; j < polyCnt; ++j) {
                                int vertCnt = fcd.getInt();

                                Coordinate[] points = new Coordinate[vertCnt];
                                for (k = 0; k < vertCnt; ++k) {
                                    double x = fcd.getDouble();
                                    double y = fcd.getDouble();
                                    points[k] = new Coordinate(x, y);
                                }

                                // JTS builds a linear ring only from a closed point sequence, so
                                // each stored ring must repeat its first vertex at the end.
                                Polygon polygon = factory.createPolygon(factory.createLinearRing(points));

                                CountryPolygon countryPolygon = new CountryPolygon(countryCode, polygon);

                                // The index key is the polygon's bounding box, so a query returns
                                // every polygon whose box overlaps the point, not only those that
                                // contain it.
                                tree.insert(polygon.getEnvelopeInternal(), countryPolygon);
                            }
                        }
                        // STRtree must be built after all inserts; after build it takes no more
                        // inserts.
                        tree.build();
                        return tree;
                    }

                };
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stm);
            }
        }

        private String getCountryCode(LongPosition position) {
            String result = null;
            if (mTree != null) {
                Point queryPoint = mGeometryFactory.createPoint(new Coordinate(position.getDoubleX(), position.getDoubleY()));
                // Candidates are those whose bounding box covers the point; an empty list leaves
                // the result null.
                List list = mTree.query(queryPoint.getEnvelopeInternal());
                if (list.size() != 0) {
                    int i = 0;
                    // Every candidate except the last is tested for containment. With candidates A
                    // and B, A is returned if it contains the point, otherwise B is returned
                    // untested.
                    for (; i < list.size() - 1; ++i) {
                        CountryPolygon item = (CountryPolygon) list.get(i);
                        if (item.getPolygon().contains(queryPoint)) {
                            return item.getCountryCode();
                        }
                    }
                    // no earlier candidate contains the point: fall back to the last candidate
                    result = ((CountryPolygon) list.get(i)).getCountryCode();
                }
            }
            return result;
        }

        private class CountryPolygon {
            private final String mCountryCode;
            private final Polygon mPolygon;

            private CountryPolygon(String countryCode, Polygon polygon) {
                mCountryCode = countryCode;
                mPolygon = polygon;
            }

            private String getCountryCode() {
                return mCountryCode;
            }

            private Polygon getPolygon() {
                return mPolygon;
            }
        }
    }
}
