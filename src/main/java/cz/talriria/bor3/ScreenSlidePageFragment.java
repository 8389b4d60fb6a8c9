/*
 * Shows one page of a slide sequence: an image with text above and below, picked from three
 * resource-id arrays by the page number. create() stores the page number in the fragment's
 * arguments, onCreate() reads it back, and onCreateView() inflates the layout and calls
 * setResource() to fill the views. getCount() gives the number of pages, taken from the image
 * array alone.
 */
package cz.talriria.bor3;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talriria.bor3.util.Config;

public class ScreenSlidePageFragment extends Fragment
{
	/**
	 * The argument key for the page number this fragment represents.
	 */
	public static final String ARG_PAGE = "page";
	
	/**
	 * Drawable ids indexed by page number; its length is the page count that getCount() reports
	 * and that setResource() checks against.
	 */
	private static int[] rImageArray = {
		Config.r_drawable.premium_screen1,
		Config.r_drawable.premium_screen2,
		Config.r_drawable.premium_screen3,
		Config.r_drawable.premium_screen4,
		Config.r_drawable.premium_screen5,
		Config.r_drawable.premium_screen6,
		Config.r_drawable.premium_screen7,
	};
	
	/**
	 * Top-text string ids, parallel to rImageArray; it needs at least as many entries as
	 * rImageArray, since setResource() checks only the image count.
	 */
	private static int[] rTextArrayTop = {
		Config.r_string.top_premium_text_1,
		Config.r_string.top_premium_text_2,
		Config.r_string.top_premium_text_3,
		Config.r_string.top_premium_text_4,
		Config.r_string.top_premium_text_5,
		Config.r_string.top_premium_text_6,
		Config.r_string.top_premium_text_7,
	};
	
	/**
	 * Bottom-text string ids, parallel to rImageArray and under the same length rule as
	 * rTextArrayTop.
	 */
	private static int[] rTextArrayBottom = {
		Config.r_string.bottom_premium_text_1,
		Config.r_string.bottom_premium_text_2,
		Config.r_string.bottom_premium_text_3,
		Config.r_string.bottom_premium_text_4,
		Config.r_string.bottom_premium_text_5,
		Config.r_string.bottom_premium_text_6,
		Config.r_string.bottom_premium_text_7,
	};
	
	/**
	 * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
	 */
	private int mPageNumber;
	
	/**
	 * Kept from onCreateView() so setResource() can fill them; they are null until the layout is
	 * inflated.
	 */
	private ImageView mImage;
	private TextView mTextTop;
	private TextView mTextBottom;
	
	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	public static ScreenSlidePageFragment create(int pageNumber)
	{
		// The page goes into the arguments bundle rather than a field because Android keeps
		// arguments when it re-creates the fragment through the no-argument constructor.
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	static public int getCount()
	{
		return rImageArray.length;
	}
	
	public ScreenSlidePageFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A fragment built without create() has no arguments, so getArguments() returns null here.
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}
		
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout containing an image and top and bottom text.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
						Config.r_layout.slide_page, container, false);
		
		mImage = (ImageView)rootView.findViewById(Config.r_id.sliderImageView);
        mTextTop = (TextView)rootView.findViewById(Config.r_id.topTextView);
        mTextBottom = (TextView)rootView.findViewById(Config.r_id.bottomTextView);
		
		// Runs only after the three view lookups above, because setResource() writes into those
		// fields.
		setResource();
		
		return rootView;
	}
	
	private void setResource()
	{
		// With 7 images, page 6 is filled in, while page 7 fails 7 < 7 and its views keep whatever
		// the layout defines.
		if (mPageNumber < getCount()) {
			mImage.setImageResource(rImageArray[mPageNumber]);
			mTextTop.setText(rTextArrayTop[mPageNumber]);
			mTextBottom.setText(rTextArrayBottom[mPageNumber]);
		}
	}
}
