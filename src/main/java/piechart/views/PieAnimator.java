/*
 * Offers an animator-style API for the pie chart. create returns a new instance whatever from and
 * to values it gets, and the listener, interpolator and duration setters store nothing.
 */
package piechart.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class PieAnimator {

    public PieAnimator(){
        new AccelerateDecelerateInterpolator();
    }

    public static PieAnimator create(float from, float to){
        return new PieAnimator();
    }

    public void addUpdateListener(UpdateListener listener){

    }

    public void setInterpolator(Interpolator interpolator){

    }
    public void setDuration(long duration){

    }
    public interface UpdateListener{}

    public void markStart(){
        AnimationUtils.currentAnimationTimeMillis();
    }
}
