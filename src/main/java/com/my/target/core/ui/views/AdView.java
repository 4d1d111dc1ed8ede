/*
 * Forces this layout to an exact measured size. When a desired size with positive width and height
 * is set, that size is used, shrunk to fit the space offered by the parent while keeping its
 * aspect ratio. Otherwise the view fills the offered space, with the width optionally capped by
 * the maximum width. The setters only store values, which the next measure pass reads.
 */
package com.my.target.core.ui.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
    private float aspectRatio;
    private int desiredHeight;
    private int desiredWidth;
    private int maxWidth;

    public AdView(Context context)
    {
        super(context);
        this.desiredWidth = 0;
        this.maxWidth = 0;
        this.desiredHeight = 0;
        this.aspectRatio = 0.0F;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A zero offered width or height skips both forced-size branches and falls back to the
        // default measurement.
        if ((this.aspectRatio > 0.0F) && (measuredWidth > 0) && (measuredHeight > 0))
        {
            float measuredAspect = (float)measuredWidth / measuredHeight;
            int desiredWidth = this.desiredWidth;
            int desiredHeight = this.desiredHeight;
            // Scale down to fit the available space while keeping the aspect ratio
            if ((desiredWidth > measuredWidth) || (desiredHeight > measuredHeight))
            {
                // When the offered space is wider than the ad, height is the limit; otherwise
                // width is. Example: 640x480 desired (ratio 1.333) in 300x500 offered (ratio 0.6)
                // gives width 300, height 300 / 1.333 = 225.
                if (measuredAspect > this.aspectRatio)
                {
                    desiredWidth = (int)(measuredHeight * this.aspectRatio);
                    desiredHeight = measuredHeight;
                }
                else
                {
                    desiredHeight = (int)(measuredWidth / this.aspectRatio);
                    desiredWidth = measuredWidth;
                }
            }
            // A desired size that already fits is used as is and never enlarged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else if ((measuredWidth > 0) && (measuredHeight > 0))
        {
            // A max width of zero or less means no cap. The cap is ignored whenever an aspect
            // ratio is set.
            if ((this.maxWidth > 0) && (measuredWidth > this.maxWidth))
                measuredWidth = this.maxWidth;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDesiredSize(int width, int height)
    {
        this.desiredWidth = width;
        this.desiredHeight = height;
        // A zero or negative dimension clears the ratio, so measuring falls back to the fill
        // branch.
        if ((width > 0) && (height > 0))
        {
            this.aspectRatio = ((float)width / height);
            return;
        }
        this.aspectRatio = 0.0F;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }
}
