/*
 * Stand-in for materialstepper (ivb.com.materialstepper), which no registry serves: only the
 * members the app calls. It shows the step fragments that init lists, one at a time in order, with
 * a progress bar and Back and Next buttons. Next moves on only when the step's onNextButtonHandler
 * returns true; nextStep moves on regardless. Moving on from the last step calls
 * onStepperCompleted.
 */
package ivb.com.materialstepper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class ProgressStepperActivity extends AppCompatActivity {

    private List<Class> steps;
    private int containerId;
    private int current = -1;
    private ProgressBar progress;
    private Button back;

    public abstract List<Class> init();

    public abstract void onStepperCompleted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progress);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        back = new Button(this);
        back.setText("上一步");
        back.setOnClickListener(v -> show(current - 1));
        Button next = new Button(this);
        next.setText("下一步");
        next.setOnClickListener(v -> {
            Fragment step = getSupportFragmentManager().findFragmentById(containerId);
            if (step instanceof StepperFragment && ((StepperFragment) step).onNextButtonHandler()) {
                nextStep();
            }
        });
        buttons.addView(back);
        buttons.addView(next);
        root.addView(buttons);
        setContentView(root);
        steps = init();
        progress.setMax(steps.size());
        show(0);
    }

    private void show(int index) {
        if (index < 0 || index >= steps.size()) {
            return;
        }
        try {
            Fragment step = (Fragment) steps.get(index).newInstance();
            getSupportFragmentManager().beginTransaction().replace(containerId, step).commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        current = index;
        progress.setProgress(index + 1);
        back.setEnabled(index > 0);
    }

    public void nextStep() {
        if (current + 1 < steps.size()) {
            show(current + 1);
        } else {
            onStepperCompleted();
        }
    }
}
