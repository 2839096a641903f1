package com.sylavik.o4all;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylavik.o4all.custom.CirclePageIndicator;
import com.sylavik.o4all.custom.HeaderTextView;
import com.sylavik.o4all.custom.LightButton;
import com.sylavik.o4all.custom.LightTextView;

/**
 * Intro pages shown once to new users other than "E" after the first download. Skip or Done
 * sets isFirstTime, which DownloadOfflineData reads, and opens MainActivity.
 */
public class O4AllIntro extends Activity implements View.OnClickListener {

    ViewPager introPager;
    CirclePageIndicator indicator;
    LightButton btnSkip, btnNext;
    String[] titles, texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        titles = getResources().getStringArray(R.array.intro_titles);
        texts = getResources().getStringArray(R.array.intro_texts);

        introPager = (ViewPager) findViewById(R.id.introPager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        btnSkip = (LightButton) findViewById(R.id.btnSkip);
        btnNext = (LightButton) findViewById(R.id.btnNext);
        btnSkip.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        introPager.setAdapter(new IntroPagerAdapter());
        indicator.setViewPager(introPager);
    }

    @Override
    public void onClick(View v) {
        if (v == btnNext && introPager.getCurrentItem() < titles.length - 1) {
            introPager.setCurrentItem(introPager.getCurrentItem() + 1);
            if (introPager.getCurrentItem() == titles.length - 1)
                btnNext.setText("Done");
        } else {
            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();
            editor.putBoolean("isFirstTime", true);
            editor.commit();
            startActivity(new Intent(O4AllIntro.this, MainActivity.class));
            finish();
        }
    }

    public class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(O4AllIntro.this).inflate(R.layout.intro_page, container, false);
            ((HeaderTextView) page.findViewById(R.id.txtIntroTitle)).setText(titles[position]);
            ((LightTextView) page.findViewById(R.id.txtIntroText)).setText(texts[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
