/*
 * Animates a strip of twenty image bars as a bouncing level display. A Timer thread fires every
 * 400 ms and hands each tick to a main-thread Handler. The Handler gives every bar a scale
 * animation drawn at random from a fixed pool. The timer is created once in init(), which every
 * constructor calls. After cancelTimer() or detaching from the window, the view will not animate
 * again, so a new instance is needed.
 */
package com.cydalin.deyu.live.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obradex.firstlive.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Twenty bars. Every 400 ms each bar restarts a randomly picked scale animation, until
 * cancelTimer() is called or the view leaves its window.
 */
public class RandomColumnar extends LinearLayout{
	/**
	 * Eighteen entries that reuse nine loaded animations, some more than once. The repeats change
	 * how often each animation is drawn.
	 */
	private List<Animation> animationList = new ArrayList<>();
	/**
	 * Holds the twenty bars in layout order; setAnimation() walks this list.
	 */
	private List<ImageView> imageList = new ArrayList<>();
	private Context mContext;
    
	public RandomColumnar(Context context) {
		super(context);
		init(context);
	}

	public RandomColumnar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RandomColumnar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private View view;
	private ImageView oneView,twoView,threeView,fourView,fiveView,sixView,sevenView,
	eightView,nineView,tenView,elevenView,twelveView,thirteenView,fourteenView,
	fifteenView,sixteenView,seventeenView,eighteenView,nineteenView,twentyView;

	
	private void init(Context context){
		mContext=context;
		// Inflating with this view as the root attaches the layout's children directly to this
		// LinearLayout.
		view= LayoutInflater.from(context).inflate(R.layout.random_columnar_view, this);
		oneView=(ImageView) view.findViewById(R.id.random_columnar_one);
		twoView=(ImageView) view.findViewById(R.id.random_columnar_two);
		threeView=(ImageView) view.findViewById(R.id.random_columnar_three);
		fourView=(ImageView) view.findViewById(R.id.random_columnar_four);
		
		fiveView=(ImageView) view.findViewById(R.id.random_columnar_five);
		sixView=(ImageView) view.findViewById(R.id.random_columnar_six);
		sevenView=(ImageView) view.findViewById(R.id.random_columnar_seven);
		eightView=(ImageView) view.findViewById(R.id.random_columnar_eight);
		
		nineView=(ImageView) view.findViewById(R.id.random_columnar_nine);
		tenView=(ImageView) view.findViewById(R.id.random_columnar_ten);
		elevenView=(ImageView) view.findViewById(R.id.random_columnar_eleven);
		twelveView=(ImageView) view.findViewById(R.id.random_columnar_twelve);
		
		thirteenView=(ImageView) view.findViewById(R.id.random_columnar_thirteen);
		fourteenView=(ImageView) view.findViewById(R.id.random_columnar_fourteen);
		fifteenView=(ImageView) view.findViewById(R.id.random_columnar_fifteen);
		sixteenView=(ImageView) view.findViewById(R.id.random_columnar_sixteen);
		
		seventeenView=(ImageView) view.findViewById(R.id.random_columnar_seventeen);
		eighteenView=(ImageView) view.findViewById(R.id.random_columnar_eighteen);
		nineteenView=(ImageView) view.findViewById(R.id.random_columnar_nineteen);
		twentyView=(ImageView) view.findViewById(R.id.random_columnar_twenty);
		
         imageList.add(oneView);
         imageList.add(twoView);
         imageList.add(threeView);
         imageList.add(fourView);
         
         imageList.add(fiveView);
         imageList.add(sixView);
         imageList.add(sevenView);
         imageList.add(eightView);
         
         imageList.add(nineView);
         imageList.add(tenView);
         imageList.add(elevenView);
         imageList.add(twelveView);
         
         imageList.add(thirteenView);
         imageList.add(fourteenView);
         imageList.add(fifteenView);
         imageList.add(sixteenView);
         
         imageList.add(seventeenView);
         imageList.add(eighteenView);
         imageList.add(nineteenView);
         imageList.add(twentyView);
         
        // One DecelerateInterpolator instance is shared by all nine animations.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale);  
		DecelerateInterpolator interpolator=new DecelerateInterpolator();  
		Animation operatingAnimOne = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_one);  
		Animation operatingAnimTwo = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_two);  
		Animation operatingAnimThree = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_three);  
		Animation operatingAnimFour = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_four);
		Animation operatingAnimFive = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_five);  
		Animation operatingAnimSix = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_six);  
		Animation operatingAnimSeven = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_seven);  
		Animation operatingAnimEight = AnimationUtils.loadAnimation(context, R.anim.random_columnar_scale_eight);
		operatingAnimOne.setInterpolator(interpolator);
		operatingAnim.setInterpolator(interpolator);
		operatingAnimTwo.setInterpolator(interpolator);
		operatingAnimThree.setInterpolator(interpolator);
		operatingAnimFour.setInterpolator(interpolator);
		operatingAnimFive.setInterpolator(interpolator);
		operatingAnimSix.setInterpolator(interpolator);
		operatingAnimEight.setInterpolator(interpolator);
		operatingAnimSeven.setInterpolator(interpolator);
		// Order matters, because setAnimation() draws by index. Indices 0 to 15 hold the base
		// animation and animations one, two, four, six, seven and eight twice each, and three and
		// five once each.
		animationList.add(operatingAnim);
		animationList.add(operatingAnimOne);
		animationList.add(operatingAnimTwo);
		animationList.add(operatingAnimThree);
		animationList.add(operatingAnimFour);
		animationList.add(operatingAnimFive);
		animationList.add(operatingAnimSix);
		animationList.add(operatingAnimSeven);
		animationList.add(operatingAnimEight);
		animationList.add(operatingAnim);
		animationList.add(operatingAnimSix);
		animationList.add(operatingAnimTwo);
		animationList.add(operatingAnimEight);
		animationList.add(operatingAnimFour);
		animationList.add(operatingAnimSeven);
		animationList.add(operatingAnimOne);
		animationList.add(operatingAnimFive);
		animationList.add(operatingAnimThree);
		
		// The first tick comes 400 ms after construction, then one every 400 ms on the Timer's own
		// thread.
		timer=new Timer();
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				timeHandler.sendMessage(message);				
			}
		}, 400,400);
	}
	
	private Timer timer;
	/**
	 * Built on the constructing thread, usually the main thread, so startAnimation runs there and
	 * not on the Timer thread.
	 */
	Handler timeHandler = new Handler(){  
        
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what){  
                  
                case 1 :
                	setAnimation(mContext);
                    break;
                
            }  
            super.handleMessage(msg);  
        }       
	};
	

	/**
	 * Each bar gets its own draw from 0 to 15. The base animation, at indices 0 and 9, is picked
	 * with chance 2/16, while animations three and five are picked with chance 1/16.
	 */
	private void setAnimation(Context context){
		for (int i = 0; i < imageList.size(); i++) {
			imageList.get(i).startAnimation(animationList.get(new Random().nextInt(16)));			
		}		
	}
	
	/**
	 * The timer keeps firing until cancelled here or by the view leaving its window. Calling
	 * cancel again has no effect.
	 */
	public void cancelTimer(){
		// Cancelling a Timer is permanent; because init() is the only place a timer is created,
		// the bars stop for good.
		if(timer!=null){
			timer.cancel();			
		}
	}

	/**
	 * Stops the background timer when the view leaves the window. Attaching the view again does
	 * not restart it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelTimer();
	}
	
}
