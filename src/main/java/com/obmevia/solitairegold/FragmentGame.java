package com.obmevia.solitairegold;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentGame#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentGame extends Fragment {
    private static final String TAG = "FragmentGame";
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1; //NOT USED
    private String mParam2; //NOT USED, String

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty; state has to travel in the arguments bundle.
     */
    public FragmentGame() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentGame.
     */
    public static FragmentGame newInstance(String param1, String param2) {
        // Values go in the arguments bundle rather than fields so they are still there when the
        // system recreates the fragment.
        FragmentGame fragment = new FragmentGame();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView...");
        // Inflate the layout for this fragment
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching here as well would add it twice.
            return inflater.inflate(R.layout.fragment_game_portrait, container, false);
        }
        else {
            return inflater.inflate(R.layout.fragment_game_landscape, container, false);
        }
    } //onCreateView

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated...");

        //Margin
        int gameBankMargin = ScreenManager.mainActivity.getResources().getDimensionPixelSize(R.dimen.gameBankMargin);

        //Portrait - the winnings display must be specifically positioned
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            //Set the margin to the make the winnings display popup appear just above the ad in portrait mode
            RelativeLayout rlWinningsDisplay = view.findViewById(R.id.winningsDisplay);
            // This cast holds only while winningsDisplay's parent in the portrait layout is a
            // RelativeLayout; a different parent throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlWinningsDisplay.getLayoutParams();
            int bottomMargin = AppG.getBottomHConvertedToPixels();
            // The bottom margin lifts the winnings display above the area reserved at the bottom,
            // plus the extra gameBankMargin gap. For example, a 150 px reserved height and a 24 px
            // dimension give a 174 px margin.
            layoutParams.setMargins(0, 0, 0, (bottomMargin + gameBankMargin));
        }
        else if (Global.ORIENTATION.LANDSCAPE == Global.orientation) {
            RelativeLayout rlGameControlsRL = view.findViewById(R.id.gameControlsRL);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlGameControlsRL.getLayoutParams();
            // In landscape, the controls are inset from the top, right and bottom system
            // navigation areas so they are not drawn under them.
            layoutParams.setMargins(0, AppG.topSystemNavigationH, AppG.rightSystemNavW, AppG.bottomSystemNavigationH);
        }

        //Set out the game screen
        ScreenManager.mainActivity.screenManager.onGameScreenViewCreated(view, getLayoutInflater());
    }

}
