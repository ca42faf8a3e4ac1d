/*
 * Stand-in for the view of Google's map renderer: draws the GoogleMap stand-in as plain shapes (lines,
 * pins, marker pictures) by a linear projection around the camera target, and turns taps into the
 * map's events: a tap on a marker that has a title opens its info window, a tap on the info window
 * reports it to OnInfoWindowClickListener, any other tap reports the LatLng under it to OnMapClickListener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Draws a GoogleMap as a grid with polylines and with pins or marker bitmaps placed by a linear
 * projection around the camera target, and turns a short tap into an event: a hit on a marker
 * shows its title and snippet in an info window, a tap on that window goes to
 * OnInfoWindowClickListener, and a miss closes the window and sends the tapped LatLng to
 * OnMapClickListener.
 */
class MapSurface extends FrameLayout {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private final TextView infoWindow;
    private Marker infoMarker;
    private float downX, downY;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setContentDescription("Map");
        infoWindow = new TextView(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setGravity(Gravity.CENTER);
        int pad = (int) (8 * density);
        infoWindow.setPadding(pad, pad, pad, pad);
        infoWindow.setVisibility(GONE);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoMarker != null && MapSurface.this.map.onInfoWindowClickListener != null) {
                    MapSurface.this.map.onInfoWindowClickListener.onInfoWindowClick(infoMarker);
                }
            }
        });
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Pixels per degree at the camera's zoom (256 px for the whole world at zoom 0). */
    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360 * density;
    }

    private float x(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - map.target.longitude) * scale());
    }

    private float y(LatLng p) {
        // Latitude maps to y linearly here, unlike Google's map, which uses the Mercator
        // projection, so points away from the target's latitude sit at other heights than on a
        // real map.
        return (float) (getHeight() / 2.0 - (p.latitude - map.target.latitude) * scale());
    }

    private LatLng at(float x, float y) {
        return new LatLng(map.target.latitude - (y - getHeight() / 2.0) / scale(),
                map.target.longitude + (x - getWidth() / 2.0) / scale());
    }

    /** Where a marker is drawn: its picture stands on its point, the default pin is a dot on it. */
    private RectF bounds(Marker m) {
        float px = x(m.getPosition()), py = y(m.getPosition());
        Bitmap icon = m.getIcon() == null ? null : m.getIcon().toBitmap(getResources());
        if (icon == null) {
            float r = 10 * density;
            return new RectF(px - r, py - r, px + r, py + r);
        }
        return new RectF(px - icon.getWidth() / 2f, py - icon.getHeight(), px + icon.getWidth() / 2f, py);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 234, 216));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(210, 212, 196));
        float step = 64 * density;
        for (float gx = (getWidth() / 2f) % step; gx < getWidth(); gx += step) {
            canvas.drawLine(gx, 0, gx, getHeight(), paint);
        }
        for (float gy = (getHeight() / 2f) % step; gy < getHeight(); gy += step) {
            canvas.drawLine(0, gy, getWidth(), gy, paint);
        }
        for (Polyline line : map.polylines) {
            List<LatLng> points = line.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(x(points.get(i)), y(points.get(i)));
                } else {
                    path.lineTo(x(points.get(i)), y(points.get(i)));
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markers) {
            RectF r = bounds(m);
            Bitmap icon = m.getIcon() == null ? null : m.getIcon().toBitmap(getResources());
            if (icon != null) {
                canvas.drawBitmap(icon, r.left, r.top, paint);
            } else {
                paint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
        if (infoMarker != null) {
            placeInfoWindow();
        }
    }

    private void placeInfoWindow() {
        RectF r = bounds(infoMarker);
        infoWindow.setX(r.centerX() - infoWindow.getWidth() / 2f);
        infoWindow.setY(r.top - infoWindow.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
            performClick();
            tap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float tx, float ty) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (bounds(m).contains(tx, ty)) {
                // A marker tap here only opens the info window, while Google's map by default also
                // moves the camera to the marker.
                showInfoWindow(m);
                return;
            }
        }
        showInfoWindow(null);
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(at(tx, ty));
        }
    }

    /** Opens the info window of a marker with a title (as Google's map does), or closes it for null. */
    private void showInfoWindow(Marker m) {
        infoMarker = m != null && m.getTitle() != null ? m : null;
        if (infoMarker == null) {
            infoWindow.setVisibility(GONE);
            return;
        }
        String text = m.getTitle() + (m.getSnippet() == null ? "" : "\n" + m.getSnippet());
        infoWindow.setText(text);
        infoWindow.setVisibility(VISIBLE);
        infoWindow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
        placeInfoWindow();
        invalidate();
    }
}
