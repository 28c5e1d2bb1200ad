// Stand-in for cropiwa's crop screen. Shows the image at the given Uri with a square crop frame
// that can be dragged (and resized with two fingers); "Done" cuts that part out of the image,
// writes it as a JPEG into the app's cache folder and hands its file Uri to every registered
// CropIwaResultReceiver; a failure is handed on as onCropFailed; "Cancel" closes the screen.
// Its views are built in code. It must be declared in the app manifest.
package com.steelkiwi.cropiwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ICropActivity extends Activity {

    private static final String EXTRA_URI = "crop_image_uri";
    /** Longest side the image is decoded at, to keep memory use bounded. */
    private static final int MAX_DECODE_SIDE = 2048;

    private CropView cropView;

    public static Intent newIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, ICropActivity.class);
        intent.putExtra(EXTRA_URI, imageUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(EXTRA_URI);
        Bitmap bitmap;
        try {
            bitmap = decode(uri);
        } catch (IOException e) {
            CropIwaResultReceiver.onCropFailed(this, e);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropView(this, bitmap);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView done = barButton("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void crop() {
        try {
            Bitmap cropped = cropView.cropped();
            File dir = new File(getCacheDir(), "cropped");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot write " + file);
                }
            } finally {
                out.close();
            }
            CropIwaResultReceiver.onCropCompleted(this, Uri.fromFile(file));
        } catch (IOException | RuntimeException e) {
            CropIwaResultReceiver.onCropFailed(this, e);
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image to crop");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        in = open(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + uri);
        }
        int degrees = rotation(uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private int rotation(Uri uri) {
        try {
            InputStream in = open(uri);
            try {
                int orientation = new ExifInterface(in).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private TextView barButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int pad = dp(this, 14);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Shows the bitmap fitted into the view and a square frame over it; the frame is moved by
     * dragging and resized by pinching, and always stays inside the image.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF imageRect = new RectF();
        private final RectF frame = new RectF();
        private final ScaleGestureDetector scaleDetector;
        private final float minSide;
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            shadePaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(dp(context, 2));
            minSide = dp(context, 48);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    resizeFrame(frame.width() * detector.getScaleFactor());
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            imageRect.set((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
            float side = Math.min(iw, ih) * 0.8f;
            frame.set(imageRect.centerX() - side / 2f, imageRect.centerY() - side / 2f,
                    imageRect.centerX() + side / 2f, imageRect.centerY() + side / 2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        moveFrame(event.getX() - lastX, event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                default:
                    return true;
            }
        }

        private void moveFrame(float dx, float dy) {
            dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
            dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }

        private void resizeFrame(float side) {
            float maxSide = Math.min(imageRect.width(), imageRect.height());
            side = Math.max(Math.min(minSide, maxSide), Math.min(side, maxSide));
            float cx = frame.centerX();
            float cy = frame.centerY();
            frame.set(cx - side / 2f, cy - side / 2f, cx + side / 2f, cy + side / 2f);
            moveFrame(0, 0);
        }

        /**
         * The part of the bitmap under the frame. Before the view has been laid out, the centred
         * square of 80% of the image's shorter side.
         */
        Bitmap cropped() {
            int x;
            int y;
            int side;
            if (imageRect.width() <= 0 || imageRect.height() <= 0) {
                side = Math.max(1, (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f));
                x = (bitmap.getWidth() - side) / 2;
                y = (bitmap.getHeight() - side) / 2;
            } else {
                float scale = bitmap.getWidth() / imageRect.width();
                x = Math.round((frame.left - imageRect.left) * scale);
                y = Math.round((frame.top - imageRect.top) * scale);
                side = Math.round(frame.width() * scale);
                x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
                y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
                side = Math.max(1, Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y)));
            }
            return Bitmap.createBitmap(bitmap, x, y, side, side);
        }
    }
}
