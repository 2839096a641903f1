package com.sylavik.o4all.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavik.o4all.R;
import com.sylavik.o4all.data.Person;

/**
 * Receiver field of ComposeMail: each chosen Person is shown as a token with its name.
 */
public class ContactsCompletionView extends TokenCompleteTextView<Person> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Person person) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = l.inflate(R.layout.person_layout, (ViewGroup) getParent(), false);
        ((TextView) view.findViewById(R.id.name)).setText(person.getName());
        return view;
    }

    /**
     * Text typed without choosing a suggestion becomes a Person of that name.
     */
    @Override
    protected Person defaultObject(String completionText) {
        return new Person(completionText);
    }
}
