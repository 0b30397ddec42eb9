/*
 * Sign-in screen that binds its layout by hand, keeps an injected SignInViewModel, and redraws a
 * title, message, progress bar and submit button for each state passed to updateState. onCreate
 * must call initComponent first, because that is where super.onCreate runs. It then loads the view
 * model, binds the views, builds the header and link text, and attaches the back, click and event
 * handlers. startLoading submits the repository request on the I/O executor and chains its steps
 * across the I/O and main executors, while handleResult maps a request id and outcome to a new
 * state.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import widgets.ClickHandler;
import widgets.HeaderConfig;
import widgets.HeaderItem;
import widgets.ValueMapper;

import listeners.CompletionListener;
import listeners.MessageContent;

import callbacks.AdapterObserver;
import callbacks.ResultCallback;
import callbacks.StringMapper;
import callbacks.TaskCallable;

import links.LinkSpan;
import links.LinkTextBuilder;

import signin.SignInState;
import signin.SignInViewModel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewbinding.ViewBindings;

import generated.ComponentProvider;

import viewmodels.ViewModelLoader;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.HeaderView;

import context.ContextReadyListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import tasks.TaskImpl;
import tasks.TaskSource;

import cancel.TokenSource;

import data.SignInRepository;
import data.SignInStep;

import concurrent.AppExecutors;

import enums.EnumValues;

import base.BaseActivity;
import base.SignInClickListener;

import databinding.ActivitySignInBinding;

import di.ActivityComponentImpl;

import util.CommonUtils;

import errors.ErrorMessages;

import resolve.Resolvers;

import prefs.PreferenceStore;

import units.Dimensions;

import state.SavedStateHolder;

import components.ActivityComponentSource;

import factory.FactoryEntryPoint;
import factory.InjectingViewModelFactory;

import internal.FactorySource;

import exec.DirectExecutor;
import exec.TaskRunner;

import session.SessionFlags;

public class SignInActivity extends BaseActivity implements ComponentProvider {
  /**
   * Monitor for the double-checked creation of componentManager in getComponentManager.
   */
  public final Object lock = new Object();
  public ActivitySignInBinding binding;
  public SignInViewModel viewModel;
  public PreferenceStore settings;
  /**
   * Last value passed to updateState; onCreate also calls updateState(1) before registering the
   * event observer.
   */
  public int state = 1;
  /**
   * Fallback colors; onCreate replaces all four from resources before the first updateState call.
   */
  public int errorColor = Color.RED;
  public int progressColor = Color.BLUE;
  public int warningColor = Color.BLUE;
  public int textColor = Color.BLACK;
  /**
   * State holder from the component manager; its creation extras are filled in initComponent and
   * cleared in releaseComponent.
   */
  public SavedStateHolder presenter;
  /**
   * Horizontal start offset in pixels for animateIn; it stays 0 until onCreate sets it from
   * Dimensions.dpToPx(this, 24).
   */
  public int slideOffset = 0;
  /**
   * Volatile, so a thread that sees it non-null outside the lock also sees the fully built source.
   */
  public volatile ActivityComponentSource componentManager;
  public boolean pending = false;

  public SignInActivity() {
    addOnContextAvailableListener(new ContextReadyListener(this, 3));
  }

  /**
   * Fades the result container in from fully transparent while sliding it right from -slideOffset
   * to 0; with slideOffset 48, for example, it starts 48 px to the left. Visibility is set before
   * animate() so the animation can be seen.
   */
  public final void animateIn() {
    binding.resultContainer.setAlpha(0.0f);
    binding.resultContainer.setTranslationX(-slideOffset);
    binding.resultContainer.setVisibility(View.VISIBLE);
    binding.resultContainer.animate()
        .alpha(1.0f)
        .translationX(0)
        .start();
  }

  /**
   * Double-checked locking: the outer null check skips the lock once the source exists, and the
   * inner check stops two threads that both passed the outer check from each creating one.
   */
  public final ActivityComponentSource getComponentManager() {
    if (componentManager == null) {
      Object obj = lock;
      synchronized (obj) {
        if (componentManager == null) {
          componentManager = new ActivityComponentSource((Activity) this);
        }
      }
    }
    return componentManager;
  }

  /**
   * Calls super.onCreate itself, so onCreate must call this instead of super, and before anything
   * else. Extras are filled only when the application provides components and the holder has none
   * yet, so an existing value is kept.
   */
  public final void initComponent(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getApplication() instanceof ComponentProvider) {
      presenter = getComponentManager().getStateHolder();
      if (presenter.extras == null) {
        presenter.extras = getDefaultViewModelCreationExtras();
      }
    }
  }

  /**
   * Calls super.onDestroy, then drops the holder's creation extras; presenter stays null when the
   * application is not a ComponentProvider, hence the check.
   */
  public final void releaseComponent() {
    super.onDestroy();
    if (presenter != null) {
      presenter.extras = null;
    }
  }

  /**
   * Stores the raw state first, then switches on the ordinal EnumValues gives for it; an ordinal
   * outside 0 to 4 changes no view but is still stored. Cases 3 and 4 share one branch and differ
   * only in the button text chosen by EnumValues.isSame(4, state).
   */
  public final void updateState(int state) {
    this.state = state;

    switch (EnumValues.ordinal(state)) {
      // Only this branch shows the input again and re-enables the button without animating the
      // result container.
      case 0:
        binding.inputContainer.setVisibility(View.VISIBLE);
        binding.resultContainer.setVisibility(View.GONE);
        ((LinearProgressIndicator) binding.progressIndicator).setVisibility(View.GONE);
        ((Button) binding.submitButton).setText(2132017182);
        ((Button) binding.submitButton).setEnabled(true);
        break;
      // Busy display: the progress bar is indeterminate in progressColor, the button is disabled
      // and the result container slides in.
      case 1:
        ((TextView) binding.titleText).setTextColor(textColor);
        ((TextView) binding.titleText).setText(2132017585);
        ((TextView) binding.messageText).setText(2132017551);
        ((LinearProgressIndicator) binding.progressIndicator).setVisibility(View.VISIBLE);
        ((LinearProgressIndicator) binding.progressIndicator).setIndicatorColor(progressColor);
        ((LinearProgressIndicator) binding.progressIndicator).setIndeterminate(true);
        ((Button) binding.submitButton).setText(2132017182);
        ((Button) binding.submitButton).setEnabled(false);
        binding.inputContainer.setVisibility(View.GONE);
        animateIn();
        break;
      // Progress jumps to 0 without animation, then animates to 100, so the bar visibly fills
      // once; the button stays disabled.
      case 2:
        ((TextView) binding.titleText).setTextColor(textColor);
        ((TextView) binding.titleText).setText(2132017238);
        ((TextView) binding.messageText).setText(2132017530);
        binding.inputContainer.setVisibility(View.GONE);
        binding.resultContainer.setVisibility(View.VISIBLE);
        ((LinearProgressIndicator) binding.progressIndicator).setVisibility(View.VISIBLE);
        ((LinearProgressIndicator) binding.progressIndicator).setIndicatorColor(warningColor);
        ((LinearProgressIndicator) binding.progressIndicator).setIndeterminate(false);
        ((LinearProgressIndicator) binding.progressIndicator).setProgressCompat(0, false);
        ((LinearProgressIndicator) binding.progressIndicator).setProgressCompat(100, true);
        ((Button) binding.submitButton).setEnabled(false);
        animateIn();
        break;
      case 3:
      case 4:
        ((TextView) binding.titleText).setTextColor(errorColor);
        ((TextView) binding.titleText).setText(2132017304);
        binding.inputContainer.setVisibility(View.GONE);
        binding.resultContainer.setVisibility(View.VISIBLE);
        ((LinearProgressIndicator) binding.progressIndicator).setVisibility(View.VISIBLE);
        ((LinearProgressIndicator) binding.progressIndicator).setIndicatorColor(errorColor);
        ((LinearProgressIndicator) binding.progressIndicator).setIndeterminate(false);
        ((LinearProgressIndicator) binding.progressIndicator).setProgressCompat(0, false);
        ((LinearProgressIndicator) binding.progressIndicator).setProgressCompat(100, true);
        ((Button) binding.submitButton).setText(EnumValues.isSame(4, state) ? 2132017181 : 2132017187);
        ((Button) binding.submitButton).setEnabled(true);
        animateIn();
        break;
    }
  }

  /**
   * Request id 0 gives state 1 without an exception. With an exception it shows the message and
   * gives 5 if success is true or 4 otherwise. Id 1 gives 2, id 2 gives 3, and any other id does
   * nothing.
   */
  public final void handleResult(int requestId, boolean success, Exception exception) {
    switch (requestId) {
      case 0:
        if (exception == null) {
          updateState(1);
        } else {
          // The text is written before updateState, which sets messageText only in its cases 1 and
          // 2, so it stays visible unless the new state lands in one of those.
          String message = ErrorMessages.messageOf(exception);
          ((TextView) binding.messageText).setText(message);
          updateState(success ? 5 : 4);
          // The same exception message is also shown in a separate message built by createMessage.
          String exceptionTextString = ErrorMessages.messageOf(exception);
          createMessage(new MessageContent(exceptionTextString, 6))
              .show();
        }
        break;
      case 1:
        updateState(2);
        break;
      case 2:
        updateState(3);
        break;
    }
  }

  /**
   * A second call does nothing while the view model's loading flag is set; the flag and the
   * SignInState(1) event are set before any work is queued.
   */
  public final void startLoading() {
    SignInViewModel model = viewModel;
    if (!model.loading) {
      model.loading = true;
      model.events.setValue(new SignInState(1));
      SignInRepository repository = model.repository;
      AppExecutors executors = repository.executors;
      Executor executor = executors.ioExecutor;
      TaskCallable callable = new TaskCallable(repository.source, 4);
      // Resolves to 5000 ms, the smaller of the two values.
      long timeout = Math.min(5000L, 10000L);
      TimeUnit unit = TimeUnit.MILLISECONDS;
      // tokenSource is the cancellable handle, and its token backs the TaskSource whose task the
      // chain below waits on.
      TokenSource tokenSource = new TokenSource(7);
      TokenSource token = (TokenSource) tokenSource.token;
      TaskSource taskSource = new TaskSource(token);
      try {
        // If the executor rejects the runner, the token source is cancelled unless its task has
        // already completed; the timeout chain below is attached in either case.
        executor.execute(new TaskRunner(tokenSource, taskSource, callable, 0));
      } catch (RejectedExecutionException e) {
        if (!((TaskImpl) token.token).isComplete()) {
          tokenSource.cancel();
        }
      }
      // The request is limited by the timeout, then handled step by step on the executors
      CommonUtils.withTimeout(taskSource.task, timeout, unit)
          .continueWith(executors.ioExecutor, new SignInStep(repository, 0))
          .continueWith(executors.mainExecutor, new SignInStep(repository, 1))
          .continueWith(executors.ioExecutor, new SignInStep(repository, 2))
          .addOnCompleteListener(DirectExecutor.INSTANCE, new CompletionListener(model, 10));
    }
  }

  @Override
  public final Object getComponent() {
    return getComponentManager().getComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory together with the injected view-model key map and component
    // builder taken from the activity's entry point.
    ViewModelProvider.Factory v = super.getDefaultViewModelProviderFactory();
    FactorySource l = ((ActivityComponentImpl) CommonUtils.entryPoint(FactoryEntryPoint.class, this)).getFactorySource();
    return new InjectingViewModelFactory((Map) l.viewModelKeys, v, (FactorySource) l.componentBuilder);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    initComponent(savedInstanceState);
    // Clears the pending sign-in request and marks the screen active; onDestroy clears the active
    // flag again.
    SessionFlags.signInRequested.set(false);
    SessionFlags.signInActive.set(true);
    // Colors are read before any view is bound because updateState uses them from its first call.
    errorColor = ContextCompat.getColor(this, 2131100484);
    progressColor = ContextCompat.getColor(this, 2131099685);
    warningColor = ContextCompat.getColor(this, 2131099763);
    textColor = Resolvers.color(2130969781, this, SignInActivity.class.getCanonicalName());
    slideOffset = Dimensions.dpToPx(this, 24);
    ViewModelStore store = getViewModelStore();
    ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
    CreationExtras extras = getDefaultViewModelCreationExtras();
    Intrinsics.checkNotNullParameter(store, "store");
    ViewModelLoader loader = new ViewModelLoader(store, factory, extras);
    KClass modelClass = Reflection.getOrCreateKotlinClass(SignInViewModel.class);
    // Local and anonymous classes give a null qualified name, which is rejected because the name
    // forms the store key below.
    String modelName = Resolvers.qualifiedName(modelClass);
    if (modelName == null) {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
    // The key joins the ViewModelProvider default-key prefix to the qualified class name.
    viewModel = (SignInViewModel) loader.load(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName));
    // Bind the views of the sign-in layout; a missing view fails with its resource name
    View view = getLayoutInflater().inflate(2131558430, null, false);
    // missingId is advanced before each lookup, so the exception at the end names the first view
    // that is absent. Two LinearLayouts are only checked for presence and are not kept in the
    // binding.
    int missingId = 2131361931;
    Button button = (Button) ViewBindings.findChildViewById(view, 2131361931);
    if (button != null) {
      missingId = 2131361998;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131361998);
      if (textView != null) {
        missingId = 2131362090;
        if ((LinearLayout) ViewBindings.findChildViewById(view, 2131362090) != null) {
          missingId = 2131362091;
          FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, 2131362091);
          if (frameLayout != null) {
            missingId = 2131362092;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131362092);
            if (linearLayout != null) {
              missingId = 2131362126;
              HeaderView header = (HeaderView) ViewBindings.findChildViewById(view, 2131362126);
              if (header != null) {
                missingId = 2131362174;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131362174);
                if (textView2 != null) {
                  missingId = 2131362427;
                  LinearProgressIndicator indicator =
                      (LinearProgressIndicator) ViewBindings.findChildViewById(view, 2131362427);
                  if (indicator != null) {
                    missingId = 2131362563;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131362563);
                    if (textView3 != null) {
                      missingId = 2131362601;
                      if ((LinearLayout) ViewBindings.findChildViewById(view, 2131362601) != null) {
                        ConstraintLayout root = (ConstraintLayout) view;
                        // The binding is built only after every lookup has succeeded, so it is
                        // never partly filled.
                        binding = new ActivitySignInBinding(root, button, textView, frameLayout, linearLayout,
                            header, textView2, indicator, textView3);
                        setContentView(root);
                        // The header is flat and titled, and it carries one item added to a lazily
                        // created list before build() is called.
                        HeaderConfig item = HeaderView.defaultItem();
                        item.elevated = false;
                        item.titleRes = 2132017601;
                        HeaderItem backItem =
                            new HeaderItem(2131238564, 0, 0, true);
                        if (item.items == null) {
                          item.items = new ArrayList<>();
                        }
                        ((ArrayList) item.items).add(backItem);
                        ((HeaderView) binding.header).setOnItemClickListener(new SignInClickListener(this));
                        ((HeaderView) binding.header).setItems(item.build());
                        ((TextView) binding.linkText).setTextColor(ContextCompat.getColor(this, 2131099709));
                        // The link text is a format string; each pair added below holds a link id
                        // for the span and a label resource.
                        LinkTextBuilder linkBuilder = new LinkTextBuilder(this);
                        linkBuilder.listener = new SignInClickListener(this);
                        linkBuilder.textRes = 2132017595;
                        if (linkBuilder.links == null) {
                          linkBuilder.links = new ArrayList<>();
                        }
                        ((ArrayList) linkBuilder.links).add(new Pair(0, 2132017589));
                        if (linkBuilder.links == null) {
                          linkBuilder.links = new ArrayList<>();
                        }
                        ((ArrayList) linkBuilder.links).add(new Pair(1, 2132017553));
                        TextView linkView = (TextView) binding.linkText;
                        // With textRes 0 the view is left untouched; with no links the text is set
                        // plainly, without spans or a movement method.
                        if (linkBuilder.textRes != 0) {
                          ArrayList links = (ArrayList) linkBuilder.links;
                          if (links != null && !links.isEmpty()) {
                            // Each pair is mapped through ValueMapper and then StringMapper into
                            // one format argument for textRes.
                            String text = getString(linkBuilder.textRes,
                                ((ArrayList) linkBuilder.links).stream().map(new ValueMapper(8))
                                    .map(new StringMapper(this, 1)).toArray());
                            SpannableString spannable = new SpannableString(text);
                            // Each link label found in the text becomes a clickable span
                            for (Pair pair : (ArrayList<Pair>) linkBuilder.links) {
                              String linkLabel = getString(((Integer) pair.second).intValue());
                              // Only the first occurrence of each label gets a span, and a label
                              // missing from the formatted text is skipped. A label of length 5
                              // found at index 10, for example, spans 10 to 15 with the end
                              // exclusive.
                              int start = text.indexOf(linkLabel);
                              if (start < 0) {
                                continue;
                              }
                              int end = linkLabel.length() + start;
                              int linkId = (Integer) pair.first;
                              spannable.setSpan(new LinkSpan(linkBuilder, linkId), start, end, 33);
                            }
                            // LinkMovementMethod is what lets the spans receive clicks.
                            linkView.setMovementMethod(LinkMovementMethod.getInstance());
                            linkView.setText(spannable, TextView.BufferType.SPANNABLE);
                          } else {
                            linkView.setText(linkBuilder.textRes);
                          }
                        }
                        // The initial state is drawn before the back, click and event handlers
                        // below are attached.
                        updateState(1);
                        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
                        dispatcher.addCallback(new ResultCallback(
                            this, 4));
                        ((Button) binding.submitButton).setOnClickListener(new ClickHandler(this, 7));
                        // Observing with this activity as owner ties event delivery to its
                        // lifecycle.
                        viewModel.events.observe(this, new AdapterObserver(this, 9));
                        return;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; the resource name comes from the last missingId
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
  }

  @Override
  public final void onDestroy() {
    // releaseComponent calls super.onDestroy, so no direct super call is made here.
    releaseComponent();
    SessionFlags.signInActive.set(false);
  }

  public static final int DEFAULT_STATE = 0;
}
