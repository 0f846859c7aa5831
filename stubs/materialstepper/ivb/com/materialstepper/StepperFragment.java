/*
 * Stand-in for materialstepper (ivb.com.materialstepper), which no registry serves: see
 * ProgressStepperActivity.java. One step; onNextButtonHandler says whether the Next button may
 * move on from it.
 */
package ivb.com.materialstepper;

import androidx.fragment.app.Fragment;

public abstract class StepperFragment extends Fragment {

    public abstract boolean onNextButtonHandler();
}
