/*
 * Drags the floating menu bubble, an overlay window owned by RecordService, and then snaps it to
 * an edge, treats a short touch as a tap, or detaches it when it is dropped on the remove target.
 * ACTION_DOWN stores the finger and window start positions in RecordService fields and schedules
 * LongPressTask. Once that task has run, each ACTION_MOVE tests the finger against a zone at the
 * bottom center, enlarging the remove image and pinning the bubble there while inside. ACTION_UP
 * reads overTarget from the last move to choose between snap and detach. The start positions,
 * remove view and remove image are RecordService state that the other overlay listeners also
 * write.
 */
package global.dc.screenrecorder.service;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.fragment.recoredfragment.ToolEditFragment;

class BubbleTouchListener implements View.OnTouchListener {

    /**
     * Owner of the overlay views, window manager and screen size used here; every window move goes
     * through its windowManager.
     */
    final RecordService recordService;
    /**
     * Time of the last ACTION_DOWN; a lift counts as a tap only if it comes less than 300 ms
     * later.
     */
    long pressTime = 0L;
    long releaseTime = 0L;
    /**
     * Set only by LongPressTask and cleared on lift or cancel; while false, moves just follow the
     * finger and the remove zone is never tested.
     */
    boolean longPressed = false;
    /**
     * Result of the latest zone test; it carries over to ACTION_UP, which detaches the bubble when
     * it is true.
     */
    boolean overTarget = false;

    /**
     * Remove image size read at ACTION_DOWN, used to grow it by 1.3 over the target and to restore
     * it afterwards.
     */
    int initialWidth = 0;

    int initialHeight = 0;
    /**
     * Bound to the looper of the thread that builds the listener; it runs LongPressTask, and lift
     * and cancel remove its callbacks.
     */
    Handler handler = new Handler();

    BubbleTouchListener(RecordService service) {
        this.recordService = service;
    }

    /**
     * Fires 100 ms after ACTION_DOWN unless the touch ends first, so any press held that long
     * enables drag mode, even while the finger is moving.
     */
    class LongPressTask implements Runnable {
        final BubbleTouchListener touchListener;

        LongPressTask(BubbleTouchListener listener) {
            this.touchListener = listener;
        }


        public void run() {
            this.touchListener.longPressed = true;
            // The remove target appears only here, so a touch lifted within 100 ms never shows it.
            touchListener.recordService.removeFloatingView.setVisibility(View.VISIBLE);
            touchListener.recordService.centerRemoveView();
        }
    }

    Runnable longPressTask = new LongPressTask(this);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Params of the bubble's window; moves and the pin-on-target step write x and y here
        // before calling updateViewLayout.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)recordService.floatMenuView.getLayoutParams();
        int targetY=0;
        int x_cord = (int) event.getRawX();
        int y_cord = (int) event.getRawY();

        // getAction keeps pointer index bits, so a second finger's events match no case and fall
        // to default.
        switch (event.getAction() )  {
            case MotionEvent.ACTION_DOWN:
                recordService.floatMenuView.findViewById(R.id.btn_menu).setAlpha(1F);
                pressTime = System.currentTimeMillis();
                handler.postDelayed(longPressTask, 100L);
                // Snapshot taken before any move can enlarge the image, so restores return to this
                // size.
                initialWidth = recordService.removeImage.getLayoutParams().width;
                initialHeight = recordService.removeImage.getLayoutParams().height;
                // These four values sit on RecordService and are shared with the other overlay
                // listeners; every move and the lift measure from them.
                recordService.touchStartRawX = (int)event.getRawX();
                recordService.touchStartRawY = (int)event.getRawY();
                recordService.windowStartX = layoutParams.x;
                recordService.windowStartY = layoutParams.y;
                // Returning true keeps MOVE and UP events coming here.
                return true;
            case MotionEvent.ACTION_MOVE:

                // Example: window start x 40, down at raw x 100, now at raw x 160 gives newX 100.
                int offsetX = (int)event.getRawX() - recordService.touchStartRawX;
                int offsetY = (int)event.getRawY() - recordService.touchStartRawY;
                int newX = offsetX + recordService.windowStartX;
                int newY = offsetY + recordService.windowStartY;
                if(longPressed){
                    // Area around the remove target at the bottom center of the screen
                    int limitsLeft = recordService.screenSize.x / 2 - (int) (initialWidth * 1.3);
                    // Example: screen width 1080 and image width 100 give a zone from x 410 to
                    // 670.
                    int limitsRight = recordService.screenSize.x / 2 + (int) (initialWidth * 1.3);
                    int limitsTop = (int) (recordService.screenSize.y - (initialWidth* 1.3 + recordService.dpToPx() * 4) );
                  // The raw finger position, not the bubble window, decides whether the target is
                  // hit.
                  if(x_cord >= limitsLeft && x_cord <= limitsRight && y_cord >= limitsTop) {
                      overTarget = true;
                      int x_cord_remove = (int) ((recordService.screenSize.x - ( initialHeight * 1.3)) / 2);
                      int y_cord_remove = (int) (recordService.screenSize.y - (initialWidth * 1.3 + recordService.dpToPx() * 4));
                      // Enlarges and repositions only on the first move inside the zone; later
                      // moves see the bigger height and skip this.
                      if(recordService.removeImage.getLayoutParams().height == initialHeight){
                          recordService.removeImage.getLayoutParams().height = (int) (initialHeight * 1.3);
                          recordService.removeImage.getLayoutParams().width = (int) (initialWidth * 1.3);
                          WindowManager.LayoutParams params = (WindowManager.LayoutParams) recordService.removeFloatingView.getLayoutParams();
                          params.x = x_cord_remove;
                          params.y = y_cord_remove;
                          recordService.windowManager.updateViewLayout(recordService.removeFloatingView, params);
                      }
                      // Centers the bubble on the remove window; a 200 px remove window and a 120
                      // px bubble put it 40 px right of x_cord_remove.
                      layoutParams.x = x_cord_remove + (recordService.removeFloatingView.getWidth() - recordService.floatMenuView.getWidth()) / 2 ;
                      layoutParams.y = y_cord_remove + (recordService.removeFloatingView.getHeight() - recordService.floatMenuView.getHeight()) / 2 ;
                      recordService.windowManager.updateViewLayout(recordService.floatMenuView, layoutParams);
                      // The break skips the follow-the-finger update, keeping the bubble pinned,
                      // and the method returns false.
                      break;
                  } else {
                      overTarget = false;
                      // Leaving the zone restores the snapshot size and places the remove window
                      // back at the bottom center for that size.
                      recordService.removeImage.getLayoutParams().height = initialHeight;
                      recordService.removeImage.getLayoutParams().width = initialWidth;
                      int x_cord_remove = (recordService.screenSize.x - initialWidth) / 2;
                      int y_cord_remove = recordService.screenSize.y - (initialHeight + recordService.dpToPx() * 4);
                      WindowManager.LayoutParams params = (WindowManager.LayoutParams) recordService.removeFloatingView.getLayoutParams();
                      params.x = x_cord_remove;
                      params.y = y_cord_remove;
                      recordService.windowManager.updateViewLayout(recordService.removeFloatingView, params);

                  }
                }
                // Reached by moves outside drag mode and by drag-mode moves outside the zone.
                layoutParams.x = newX;
                layoutParams.y = newY;
                recordService.windowManager.updateViewLayout(recordService.floatMenuView, layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                longPressed = false;
                recordService.removeFloatingView.setVisibility(View.GONE);

                // Cancels LongPressTask if the finger lifted within 100 ms.
                handler.removeCallbacks(longPressTask);

                if(!overTarget){
                    int dx = ((int) event.getRawX() - recordService.touchStartRawX);
                    int dy = ((int) event.getRawY() - recordService.touchStartRawY);
                    int xdDiff = Math .abs(dx);
                    int ydDiff = Math .abs(dy);
                    // A tap moved under 5 px on both axes and was held under 300 ms; a longer
                    // still press only snaps.
                    if (xdDiff < 5 && ydDiff < 5) {
                        this.releaseTime = System.currentTimeMillis();
                        if (this.releaseTime - this.pressTime < 300) {
                          recordService.toggleFloatingMenu();
                        }
                    }
                    // Clamps the drop y: below 0 becomes 0, and a bottom edge past screenSize.y is
                    // pulled up; screen 2000, bubble 150 and y 1900 give 1850 minus the margin.
                    targetY = recordService.windowStartY + dy;
                    int marginPx = recordService.dpToPx();
                    if (targetY < 0) {
                        targetY = 0;
                    } else if ((recordService.floatMenuView.getHeight() + marginPx) + targetY > recordService.screenSize.y) {
                        targetY = recordService.screenSize.y -( recordService.floatMenuView.getHeight() + marginPx);
                    }
                    layoutParams.y = targetY;
                    overTarget = false;
                    // The clamped y is stored in the params and the horizontal snap gets the raw
                    // lift x.
                    recordService.snapFloatMenu(x_cord);
                    return true;

                } else {
                    // Dropped on the remove target: detach the bubble
                    recordService.floatMenuDetached = true;
                    // Each window is removed only if its view exists; removeRemoveView then clears
                    // the target.
                    if(recordService.floatMenuView != null){
                        recordService.windowManager.removeView(recordService.floatMenuView);
                    }
                    recordService.removeRemoveView();
                    if(recordService.floatMenuLayout != null){
                        recordService.windowManager.removeView(recordService.floatMenuLayout);
                    }
                    // Reports the detach with code 111 to the edit fragment's UI handler when one
                    // is registered.
                    if(ToolEditFragment.uiHandler != null){
                        Message message = new Message();
                        message.what = 111;
                        ToolEditFragment.uiHandler.sendMessage(message);
                    }
                    overTarget = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture the system takes back ends without a drop or a snap.
                longPressed = false;
                // Without this, a stale zone result would turn the next lift into a detach, since
                // ACTION_DOWN does not reset it.
                overTarget = false;
                recordService.removeFloatingView.setVisibility(View.GONE);
                // Stops a pending LongPressTask from enabling drag mode after the gesture has
                // ended.
                handler.removeCallbacks(longPressTask);
                break;
            default:

                break;
        }
        // Reached by the pinned move, the drop, cancel and unmatched actions.
        return false;
    }
}
