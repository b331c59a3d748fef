/*
 * Drags the floating brush button, RecordService's brushMenuView window, with the same press,
 * drag-mode and drop logic as the other overlay listeners. Press stores start coordinates on
 * RecordService and schedules LongPressTask. Once drag mode is on, each move checks the finger
 * against a bottom-center zone, enlarging the remove image and pinning the button while inside. A
 * lift inside the zone detaches the button. Otherwise the y is clamped and the button is snapped
 * through snapBrushCircle, and a quick tap also opens the brush overlay.
 */
package global.dc.screenrecorder.service;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.fragment.recoredfragment.ToolEditFragment;

class PanelTouchListener implements View.OnTouchListener {

    final RecordService recordService;
    /**
     * Press time, compared with releaseTime to tell a tap (under 300 ms) from a held press.
     */
    long pressTime = 0L;
    long releaseTime = 0L;
    /**
     * Only LongPressTask sets this; lift and cancel clear it.
     */
    boolean longPressed = false;
    /**
     * Last zone test result, kept until lift, where true means detach.
     */
    boolean overTarget = false;

    /**
     * Normal remove image size, recorded on every press and used to enlarge and restore it.
     */
    int initialWidth = 0;

    int initialHeight = 0;
    /**
     * Handler on the constructing thread's looper that times the 100 ms long press.
     */
    Handler handler = new Handler();

    PanelTouchListener(RecordService service) {
        this.recordService = service;
    }

    /**
     * Runs 100 ms after a press unless lift or cancel removes it first, turning drag mode on even
     * during a move.
     */
    class LongPressTask implements Runnable {
        final PanelTouchListener touchListener;

        LongPressTask(PanelTouchListener listener) {
            this.touchListener = listener;
        }


        public void run() {
            this.touchListener.longPressed = true;
            touchListener.recordService.removeFloatingView.setVisibility(View.VISIBLE);
            touchListener.recordService.centerRemoveView();
        }
    }

    Runnable longPressTask = new LongPressTask(this);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Params of the brush button's window, changed in place and applied with updateViewLayout.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) recordService.brushMenuView.getLayoutParams();
        int targetY=0;
        int x_cord = (int) event.getRawX();
        int y_cord = (int) event.getRawY();

        switch (event.getAction() )  {
            case MotionEvent.ACTION_DOWN:
                recordService.brushMenuView.findViewById(R.id.btn_menu).setAlpha(1F);
                pressTime = System.currentTimeMillis();
                // Schedules drag mode; a lift inside 100 ms cancels it.
                handler.postDelayed(longPressTask, 100L);
                // Captured before any enlargement so the size can be restored exactly.
                initialWidth = recordService.removeImage.getLayoutParams().width;
                initialHeight = recordService.removeImage.getLayoutParams().height;
                // Start positions live on RecordService and are shared with the other overlay
                // listeners.
                recordService.touchStartRawX = (int)event.getRawX();
                recordService.touchStartRawY = (int)event.getRawY();
                recordService.windowStartX = layoutParams.x;
                recordService.windowStartY = layoutParams.y;
                // Consumes the press so this listener receives the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:

                // Follow-the-finger math, e.g. windowStartX 0 and a 200 px drag right give newX
                // 200.
                int offsetX = (int)event.getRawX() - recordService.touchStartRawX;
                int offsetY = (int)event.getRawY() - recordService.touchStartRawY;
                int newX = offsetX + recordService.windowStartX;
                int newY = offsetY + recordService.windowStartY;
                if(longPressed){
                    // Area around the remove target at the bottom center of the screen
                    int limitsLeft = recordService.screenSize.x / 2 - (int) (initialWidth * 1.3);
                    // With width 1440 and image 120, the zone spans x 564 to 876.
                    int limitsRight = recordService.screenSize.x / 2 + (int) (initialWidth * 1.3);
                    int limitsTop = (int) (recordService.screenSize.y - (initialWidth * 1.3 + recordService.dpToPx() * 4) );
                    if(x_cord >= limitsLeft && x_cord <= limitsRight && y_cord >= limitsTop) {
                        overTarget = true;
                        int x_cord_remove = (int) ((recordService.screenSize.x - (initialHeight * 1.3)) / 2);
                        int y_cord_remove = (int) (recordService.screenSize.y - (initialWidth * 1.3 + recordService.dpToPx() * 4));
                        // Enlarges only once per entry into the zone, since later moves find the
                        // height already changed.
                        if(recordService.removeImage.getLayoutParams().height == initialHeight){
                            recordService.removeImage.getLayoutParams().height = (int) (initialHeight * 1.3);
                            recordService.removeImage.getLayoutParams().width = (int) (initialWidth * 1.3);
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) recordService.removeFloatingView.getLayoutParams();
                            params.x = x_cord_remove;
                            params.y = y_cord_remove;
                            recordService.windowManager.updateViewLayout(recordService.removeFloatingView, params);
                        }
                        // Puts the brush button's center on the remove window's center.
                        layoutParams.x = x_cord_remove + (recordService.removeFloatingView.getWidth() - recordService.brushMenuView.getWidth()) / 2 ;
                        layoutParams.y = y_cord_remove + (recordService.removeFloatingView.getHeight() - recordService.brushMenuView.getHeight()) / 2 ;
                        recordService.windowManager.updateViewLayout(recordService.brushMenuView, layoutParams);
                        // Skips the finger-follow update so the button stays on the target;
                        // onTouch then returns false.
                        break;
                    } else {
                        overTarget = false;
                        // Outside the zone the image returns to its press-time size and the remove
                        // window to the bottom center.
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
                // Ordinary drag position when not pinned to the target.
                layoutParams.x = newX;
                layoutParams.y = newY;
                recordService.windowManager.updateViewLayout(recordService.brushMenuView, layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                longPressed = false;
                recordService.removeFloatingView.setVisibility(View.GONE);

                // Removes LongPressTask if it is still pending.
                handler.removeCallbacks(longPressTask);

                if(!overTarget){
                    int dx = ((int) event.getRawX() - recordService.touchStartRawX);
                    int dy = ((int) event.getRawY() - recordService.touchStartRawY);
                    int xdDiff = Math .abs(dx);
                    int ydDiff = Math .abs(dy);
                    // Under 5 px of movement on both axes and under 300 ms counts as a tap.
                    if (xdDiff < 5 && ydDiff < 5) {
                        this.releaseTime = System.currentTimeMillis();
                        if (this.releaseTime - this.pressTime < 300) {
                            recordService.addBrushOverlay();
                            // INVISIBLE hides the button while it keeps its layout space, unlike
                            // GONE.
                            recordService.brushMenuView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Clamped to the screen: e.g. windowStartY 20 and dy -50 give -30, which
                    // becomes 0.
                    targetY = recordService.windowStartY + dy;
                    int marginPx = recordService.dpToPx();
                    if (targetY < 0) {
                        targetY = 0;
                    } else if ((recordService.brushMenuView.getHeight() + marginPx) + targetY > recordService.screenSize.y) {
                        targetY = recordService.screenSize.y -( recordService.brushMenuView.getHeight() + marginPx);
                    }
                    layoutParams.y = targetY;
                    overTarget = false;
                    // The clamped y stays in the params and snapBrushCircle receives the raw lift
                    // x.
                    recordService.snapBrushCircle(x_cord);
                    return true;

                } else {
                    // Dropped on the remove target: detach the brush button
                    recordService.brushMenuDetached = true;
                    // Removes the brush window only if the view exists, then clears the remove
                    // target.
                    if(recordService.brushMenuView != null){
                        recordService.windowManager.removeView(recordService.brushMenuView);
                    }
                    recordService.removeRemoveView();
                    // Reports the detach as code 113 to the edit fragment's UI handler when it
                    // exists.
                    if(ToolEditFragment.uiHandler != null){
                        Message message = new Message();
                        message.what = 113;
                        ToolEditFragment.uiHandler.sendMessage(message);
                    }
                    overTarget = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture the system takes back ends without a drop or a snap.
                longPressed = false;
                // Prevents the next lift from detaching based on this gesture's zone result.
                overTarget = false;
                recordService.removeFloatingView.setVisibility(View.GONE);
                // Also keeps drag mode from switching on after the cancel.
                handler.removeCallbacks(longPressTask);
                break;
            default:

                break;
        }
        // Returned after the pinned move, the drop, a cancel or an unmatched action.
        return false;
    }
}
