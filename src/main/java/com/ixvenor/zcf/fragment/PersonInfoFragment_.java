/*
 * Subclass of PersonInfoFragment that binds its view fields and click listeners without
 * reflection. onCreate registers this object with a notifier, onCreateView keeps the inflated
 * root, and onViewCreated fires the notifier, which calls onViewChanged. onViewChanged looks up
 * every annotated field by id, attaches a listener that forwards each tap to the matching handler
 * in the parent class, and then calls init(). FragmentBuilder_ creates instances of this subclass
 * with an arguments bundle.
 */
package com.ixvenor.zcf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.yuy.datapick.SquareTextView;
import cn.sharesdk.view.CircleImageView;
import com.ixvenor.zcf.views.ComTitleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonInfoFragment_
    extends PersonInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The root view from onCreateView. findViewById searches only inside it.
     */
    private View contentView_;
    /**
     * One notifier per instance. It holds the listener registered in init_ until onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one, so that init_ registers
        // with it. It is restored afterwards so other objects being built keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The restore happens after super.onCreate, so anything registered during the parent's
        // onCreate also goes to this instance's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run, or if the parent returned no view. The lookups
        // in onViewChanged would then leave every field null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored before it is returned, so it is already set when onViewCreated calls
        // notifyViewChanged.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this object as the listener whose onViewChanged will bind the fields.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, which lets the parent finish its own view setup before
        // the fields are bound and the listeners attached.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast to its declared type. A layout whose view with this id has a
        // different class would throw ClassCastException here.
        title = ((ComTitleView) hasViews.findViewById(R.id.title));
        huodong_tips = ((TextView) hasViews.findViewById(R.id.huodong_tips));
        grzl = ((SquareTextView) hasViews.findViewById(R.id.grzl));
        tx_img = ((CircleImageView) hasViews.findViewById(R.id.tx_img));
        cwjjr = hasViews.findViewById(R.id.cwjjr);
        hdjl = hasViews.findViewById(R.id.hdjl);
        wdjjr = ((SquareTextView) hasViews.findViewById(R.id.wdjjr));
        msg = ((TextView) hasViews.findViewById(R.id.msg));
        wdsc = ((SquareTextView) hasViews.findViewById(R.id.wdsc));
        wdzh = ((SquareTextView) hasViews.findViewById(R.id.wdzh));
        wdjl = ((SquareTextView) hasViews.findViewById(R.id.wdjl));
        login = ((TextView) hasViews.findViewById(R.id.login));
        wdjf = ((SquareTextView) hasViews.findViewById(R.id.wdjf));
        wdl_img = ((ImageView) hasViews.findViewById(R.id.wdl_img));
        zzfw = ((SquareTextView) hasViews.findViewById(R.id.zzfw));
        wdcq = ((SquareTextView) hasViews.findViewById(R.id.wdcq));
        wdxx = ((SquareTextView) hasViews.findViewById(R.id.wdxx));
        // A view missing from the layout is left null and gets no listener. Each handler below is
        // attached only if its view exists.
        if (wdjjr!= null) {
            wdjjr.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdjjrClicked();
                }
            }
            );
        }
        if (wdl_img!= null) {
            wdl_img.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdl_imgClicked();
                }
            }
            );
        }
        if (wdzh!= null) {
            wdzh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdzhClicked();
                }
            }
            );
        }
        if (wdjf!= null) {
            wdjf.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdjfClicked();
                }
            }
            );
        }
        if (hdjl!= null) {
            hdjl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.hdjlClicked();
                }
            }
            );
        }
        if (wdcq!= null) {
            wdcq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdcqClicked();
                }
            }
            );
        }
        if (wdjl!= null) {
            wdjl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdjlClicked();
                }
            }
            );
        }
        if (zzfw!= null) {
            zzfw.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.zzfwClicked();
                }
            }
            );
        }
        if (grzl!= null) {
            grzl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // grzl is the only entry whose handler takes the clicked view, so it is passed
                    // through.
                    PersonInfoFragment_.this.grzlClicked(view);
                }
            }
            );
        }
        if (wdxx!= null) {
            wdxx.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdxxClicked();
                }
            }
            );
        }
        if (wdsc!= null) {
            wdsc.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.wdscClicked();
                }
            }
            );
        }
        if (tx_img!= null) {
            tx_img.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.tx_imgClicked();
                }
            }
            );
        }
        if (cwjjr!= null) {
            cwjjr.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.cwjjrClicked();
                }
            }
            );
        }
        if (login!= null) {
            login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoFragment_.this.loginClicked();
                }
            }
            );
        }
        // Runs last, after every field and listener is in place.
        init();
    }

    /**
     * Builder for new instances. Arguments collected by the FragmentBuilder base class end up on
     * the fragment as its arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PersonInfoFragment_.FragmentBuilder_ , PersonInfoFragment>
    {


        @Override
        public PersonInfoFragment build() {
            PersonInfoFragment_ fragment_ = new PersonInfoFragment_();
            // The builder always creates the subclass, so the binding above happens even though
            // the return type is the parent class.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
