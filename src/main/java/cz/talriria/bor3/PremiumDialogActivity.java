package cz.talriria.bor3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Offers the premium upgrade: a slider of {@link ScreenSlidePageFragment} pages, a purchase
 * button and, when the boolean extra {@link BorApplication#SHOW_CHECKBOX} is true, a
 * "do not show again" check box that turns the dialog off when it is closed checked.
 */
public class PremiumDialogActivity extends FragmentActivity
{
    private CheckBox dontShowCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_dialog);
        // The dialog theme wraps its content, which would leave the pager with no height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewPager pager = (ViewPager) findViewById(R.id.premiumPager);
        pager.setAdapter(new PremiumPagerAdapter(getSupportFragmentManager()));

        dontShowCheckBox = (CheckBox) findViewById(R.id.premiumDontShowCheckBox);
        boolean showCheckBox = getIntent().getBooleanExtra(BorApplication.SHOW_CHECKBOX, false);
        dontShowCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        findViewById(R.id.premiumCloseButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        findViewById(R.id.premiumPurchaseButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BorApplication.getInstance().purchasePremium();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Every way of closing ends here (buttons, back, leaving a no-history activity); a
        // configuration change does not close the dialog.
        if (!isChangingConfigurations()
                && dontShowCheckBox.getVisibility() == View.VISIBLE
                && dontShowCheckBox.isChecked())
        {
            BorApplication.getInstance().natDisablePremiumDialog();
        }
        super.onDestroy();
    }

    private static class PremiumPagerAdapter extends FragmentStatePagerAdapter
    {
        PremiumPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return ScreenSlidePageFragment.create(position);
        }

        @Override
        public int getCount()
        {
            return ScreenSlidePageFragment.getCount();
        }
    }
}
