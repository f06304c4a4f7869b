/*
 * Routes named Apollo events to page objects. generate checks the runtime class of the object
 * being bound and, for each page type it recognizes, subscribes that object's handler methods to
 * the matching string tags. It collects every subscription in one ApolloBinderImpl that the caller
 * later disposes. Each subscription hops from Apollo's IO scheduler to its MAIN scheduler, checks
 * the payload type where the handler takes an argument, and swallows handler exceptions.
 * broadcastEvent is the other path: it serializes an event into an Android broadcast. instance()
 * hands out one lazily created generator, and both paths read Apollo's context, serializer or
 * scheduler provider when they run.
 */
package com.lsxiao.apollo.generate;

import android.content.Context;
import android.content.Intent;

import com.qualedor.isport.coach.bean.Agency;
import com.qualedor.isport.coach.bean.Course;
import com.qualedor.isport.coach.bean.SelectItemBean;
import com.qualedor.isport.coach.bean.VideoBean;
import com.qualedor.isport.coach.ui.MainActivity;
import com.qualedor.isport.coach.ui.contacts.ContactsPage;
import com.qualedor.isport.coach.ui.course.CourseListPage;
import com.qualedor.isport.coach.ui.course.CourseRecordInfoPage;
import com.qualedor.isport.coach.ui.course.CourseRecordPage;
import com.qualedor.isport.coach.ui.main.ExchangePage;
import com.qualedor.isport.coach.ui.main.HomePage;
import com.qualedor.isport.coach.ui.main.HomeWork;
import com.qualedor.isport.coach.ui.message.CourseApplyMsgDetail;
import com.qualedor.isport.coach.ui.message.MessageMainPage;
import com.qualedor.isport.coach.ui.message.OrderPayment;
import com.qualedor.isport.coach.ui.mine.AccountSet;
import com.qualedor.isport.coach.ui.mine.MinePage;
import com.qualedor.isport.coach.ui.mine.PersonalInfoPage;
import com.qualedor.isport.coach.ui.mine.ReSetPwd;
import com.qualedor.isport.coach.ui.student.StudentManagePage;
import com.qualedor.isport.coach.ui.train.CourseDetailNew;
import com.qualedor.isport.coach.ui.train.ProgramDetail;
import com.qualedor.isport.coach.ui.train.SelectStudents;
import com.qualedor.isport.coach.ui.train.TeacherApproval;
import com.qualedor.isport.coach.ui.train.TrainRecordList;
import com.qualedor.isport.coach.ui.train.TrainRecordPage;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.contract.ApolloBinder;
import com.lsxiao.apollo.core.contract.ApolloBinderGenerator;
import com.lsxiao.apollo.core.entity.ApolloBinderImpl;
import com.lsxiao.apollo.core.entity.Event;
import com.lsxiao.apollo.core.entity.SchedulerProvider;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

/**
 * Silences the raw ArrayList casts and other warnings in this class.
 */
@SuppressWarnings("ALL")
public final class ApolloBinderGeneratorImpl implements ApolloBinderGenerator {
    /**
     * Set on the first instance() call and never reset afterwards.
     */
    private static ApolloBinderGenerator sInstance;
    /**
     * Delivers the event to other components as an Android broadcast, not through the in-process
     * streams that generate subscribes to.
     */
    @Override
    public void broadcastEvent(Event event) {
        // Without a context there is nowhere to send the broadcast, so the event is dropped
        // silently with no error.
        if (Apollo.getContext() == null) return;
        // Anything other than an Android Context also drops the event. This check also guarantees
        // that the cast below succeeds.
        if (!(Apollo.getContext() instanceof Context)) return;
        // Receivers must register for the action "apollo" and read the extra "event". Both strings
        // have to match on the receiving side.
        final Intent intent = new Intent("apollo");
        // The cast relies on the instanceof check above. Each of the three reads calls
        // Apollo.getContext() again instead of keeping one result, so the code assumes the context
        // does not change between those calls.
        final Context context = (Context) Apollo.getContext();
        // The event is serialized with Apollo's configured serializer, so the receiving side must
        // deserialize it with a compatible one.
        intent.putExtra("event", Apollo.getSerializer().serialize(event));
        // sendBroadcast is asynchronous, so this returns before any receiver runs.
        context.sendBroadcast(intent);
    }
    /**
     * Lazily creates one shared generator. It is synchronized so that two threads calling at once
     * cannot each create their own, and every later call returns the same instance.
     */
    public static synchronized ApolloBinderGenerator instance() {
        // The null check and the assignment both run under the class lock, so only the first
        // caller creates the instance and every later caller sees it. The class keeps its implicit
        // public constructor, so new ApolloBinderGeneratorImpl() elsewhere would give a second
        // object. The class holds no per-instance state, so that object would behave the same.
        if (sInstance == null) sInstance = new ApolloBinderGeneratorImpl();
        // The field is typed as the interface, so callers of instance() depend only on
        // broadcastEvent and generate, not on this class.
        return sInstance;
    }
    /**
     * Subscribes bindObject to every tag listed for its runtime class and returns the binder that
     * holds those subscriptions. The checks are separate ifs, not an else-if chain, so a class
     * matching several listed types, such as a subclass of a listed page, collects every matching
     * block's subscriptions in source order. bindObject must not be null, because its getClass()
     * call throws NullPointerException. Subscriptions start inside this call, so the page receives
     * posts from this point until the binder's subscriptions are disposed.
     */
    @Override
    public ApolloBinder generate(final Object bindObject) {
        // Every subscription below goes into this one binder, so disposing what it holds stops all
        // handlers for bindObject together. Until then each anonymous subscriber keeps a reference
        // to bindObject.
        final ApolloBinderImpl impl = new ApolloBinderImpl(bindObject);
        // Subscription happens on the IO scheduler and delivery on MAIN. Each handler below
        // therefore runs on whatever Apollo's provider returns for MAIN, not on the thread that
        // posted. Every block uses the same pair.
        if (MinePage.class.isAssignableFrom(bindObject.getClass())) {
            // loginOut is subscribed by MinePage, HomePage, AccountSet, ExchangePage, ReSetPwd and
            // HomeWork, so one post reaches every bound instance of those pages. The tag string
            // must match the poster's exactly.
            impl.add(Apollo.toFlowable("loginOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // DisposableSubscriber's default onStart requests Long.MAX_VALUE, so posts
                        // are never held back by demand on the way to onNext. This holds for every
                        // subscriber in this method, since none overrides onStart.
                        @Override
                        public void onNext(Object event) {
                            // Any exception from the page call is caught and discarded with
                            // nothing logged. onNext then returns normally, so the subscriber
                            // stays subscribed for later loginOut posts.
                            try{((MinePage) bindObject).loginOut();}catch (Exception e){}
                        }
                        // An error on this flowable ends the subscription. onError is empty, so
                        // the failure is not reported anywhere, and MinePage receives no further
                        // loginOut posts through this binder. Every onError in this method is
                        // empty in the same way, so the same holds for all tags.
                        @Override
                        public void onError(Throwable t) {
                        }
                        // Completion also ends delivery for this tag without any callback to the
                        // page. The page keeps its other subscriptions, because each tag has its
                        // own subscriber.
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        // CourseDetailNew subscribes to AdjustWait, LeaveWait, SelectStudentsSignInSuc and
        // reviewSuccess in separate blocks. That adds four subscriptions for one instance.
        if (CourseDetailNew.class.isAssignableFrom(bindObject.getClass())) {
            // AdjustWait gets its own subscriber, separate from LeaveWait and CourseDetailNew's
            // other tags. Each handler therefore runs on its own, and an error that ends one
            // stream leaves the others subscribed.
            impl.add(Apollo.toFlowable("AdjustWait")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // bindObject is the final parameter captured by this anonymous subscriber.
                        // This capture is why generate declares it final, and it keeps the page
                        // reachable for as long as the subscriber exists.
                        @Override
                        public void onNext(Object event) {
                            // The payload is ignored, so any post on AdjustWait calls adujustWait.
                            try{((CourseDetailNew) bindObject).adujustWait();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        // HomePage has four tags in separate blocks: loginOut here, and MsgUpdate, agencySwitch
        // and HomeSelectTime further down. Each adds one entry to the binder, so a bound HomePage
        // holds four subscriptions.
        if (HomePage.class.isAssignableFrom(bindObject.getClass())) {
            impl.add(Apollo.toFlowable("loginOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // HomePage's method is spelled loginOut in lower case, unlike
                            // AccountSet's and ReSetPwd's LoginOut. Renaming either page method
                            // means changing its call here, while the string tag stays the same.
                            try{((HomePage) bindObject).loginOut();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (CourseDetailNew.class.isAssignableFrom(bindObject.getClass())) {
            // LeaveWait is CourseDetailNew's second tag. A post on LeaveWait never triggers
            // adujustWait, and a post on AdjustWait never triggers leaveWait, because the tag
            // alone selects the handler.
            impl.add(Apollo.toFlowable("LeaveWait")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // Any post on LeaveWait calls leaveWait, whatever its payload.
                            try{((CourseDetailNew) bindObject).leaveWait();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        // TrainRecordList has five subscriptions: SelectShowType, SelectTab, SelectItem, goComment
        // and goCommentCompete. Each one adds its own entry to the binder.
        if (TrainRecordList.class.isAssignableFrom(bindObject.getClass())) {
            // TrainRecordList has five tags. Three of them, SelectShowType, SelectTab and
            // goComment, take a String, so the payload type alone cannot tell them apart. The tag
            // the poster uses decides which TrainRecordList method runs.
            impl.add(Apollo.toFlowable("SelectShowType")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                // The cast cannot fail, because this block runs only when
                                // bindObject is a TrainRecordList. The try guards the onSelectShowType call
                                // itself.
                                final TrainRecordList target = (TrainRecordList) bindObject;
                                // Only String payloads reach onSelectShowType. A post of any other type on
                                // SelectShowType is ignored with no error.
                                if (event instanceof String) {
                                    // For example, posting the String "week" on SelectShowType
                                    // calls onSelectShowType("week"). Posting the Integer 1 on the
                                    // same tag calls nothing, and the subscriber stays active.
                                    target.onSelectShowType((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        // isAssignableFrom matches subclasses too, so a subclass of CourseRecordInfoPage also
        // subscribes to reviewSuccess here and its reviewSuccess override runs.
        if (CourseRecordInfoPage.class.isAssignableFrom(bindObject.getClass())) {
            impl.add(Apollo.toFlowable("reviewSuccess")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final CourseRecordInfoPage target = (CourseRecordInfoPage) bindObject;
                                // reviewSuccess is also handled by CourseDetailNew. Both expect an
                                // Integer payload, and any other type is dropped.
                                if (event instanceof Integer) {
                                    // The poster's int is autoboxed to Integer, so posting 3 calls
                                    // reviewSuccess(3). A Long such as 3L fails the Integer check
                                    // and is dropped silently.
                                    target.reviewSuccess((Integer) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (CourseListPage.class.isAssignableFrom(bindObject.getClass())) {
            // No other block here subscribes to applyCourseSuccess, so a post on that tag affects
            // only bound CourseListPage objects.
            impl.add(Apollo.toFlowable("applyCourseSuccess")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // The payload of applyCourseSuccess is ignored, so CourseListPage
                            // refreshes on any post.
                            try{((CourseListPage) bindObject).refresh();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (AccountSet.class.isAssignableFrom(bindObject.getClass())) {
            // Each bound AccountSet holds its own subscription. If two AccountSet instances are
            // bound at once, one loginOut post calls LoginOut on both.
            impl.add(Apollo.toFlowable("loginOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // AccountSet calls LoginOut with a capital L, unlike most other pages'
                            // loginOut. ReSetPwd uses the same spelling.
                            try{((AccountSet) bindObject).LoginOut();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (ExchangePage.class.isAssignableFrom(bindObject.getClass())) {
            // This block posts nothing back. Any UpdateMsgChange event calls updateMsgChange,
            // whatever its payload.
            impl.add(Apollo.toFlowable("UpdateMsgChange")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // The call sits inside the try, so an exception from updateMsgChange
                            // is discarded, and this subscriber keeps receiving later
                            // UpdateMsgChange posts. ExchangePage's loginOut and agencySwitch
                            // subscriptions are separate and are not affected either way.
                            try{((ExchangePage) bindObject).updateMsgChange();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (HomeWork.class.isAssignableFrom(bindObject.getClass())) {
            // agencySwitch reaches HomeWork, HomePage and ExchangePage, and each passes only an
            // Agency payload to switchAgency.
            impl.add(Apollo.toFlowable("agencySwitch")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final HomeWork target = (HomeWork) bindObject;
                                // instanceof is false for null, so a null payload could never
                                // reach switchAgency. A subclass of Agency passes the check.
                                if (event instanceof Agency) {
                                    target.switchAgency((Agency) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (TrainRecordList.class.isAssignableFrom(bindObject.getClass())) {
            // SelectTab is a separate tag from SelectShowType even though both carry a String.
            // Each calls its own TrainRecordList method, so a tab change never runs
            // onSelectShowType.
            impl.add(Apollo.toFlowable("SelectTab")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final TrainRecordList target = (TrainRecordList) bindObject;
                                if (event instanceof String) {
                                    // SelectTab passes its String payload to onSelectTab, and
                                    // non-String posts are ignored.
                                    target.onSelectTab((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (CourseDetailNew.class.isAssignableFrom(bindObject.getClass())) {
            // SelectStudentsSignInSuc is CourseDetailNew's third tag. It differs from
            // SelectStudentsSuc, which only SelectStudents handles, so a post on one of these tags
            // never reaches the other page.
            impl.add(Apollo.toFlowable("SelectStudentsSignInSuc")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final CourseDetailNew target = (CourseDetailNew) bindObject;
                                // The raw ArrayList cast checks only the list itself, not its
                                // elements. The elements must already be of whatever type
                                // selectStudentsSignInSuc expects.
                                if (event instanceof ArrayList) {
                                    // A subclass of ArrayList also passes the check above. Other
                                    // List types, such as LinkedList, or an array are dropped
                                    // without calling selectStudentsSignInSuc.
                                    target.selectStudentsSignInSuc((ArrayList) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (ContactsPage.class.isAssignableFrom(bindObject.getClass())) {
            // No other block here subscribes to refreshContacts, so only bound ContactsPage
            // objects react to it.
            impl.add(Apollo.toFlowable("refreshContacts")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final ContactsPage target = (ContactsPage) bindObject;
                                // For example, posting the Integer 2 calls refreshData(2). Posting
                                // the String "2" on the same tag fails the check and calls
                                // nothing.
                                if (event instanceof Integer) {
                                    // refreshData receives the Integer payload. A non-Integer post
                                    // on refreshContacts is ignored.
                                    target.refreshData((Integer) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (PersonalInfoPage.class.isAssignableFrom(bindObject.getClass())) {
            // PersonalInfoPage has three String tags: bindNewMobile, nameModify and signModify.
            // Each is added to the binder as its own entry, so a bound PersonalInfoPage holds
            // three subscriptions.
            impl.add(Apollo.toFlowable("bindNewMobile")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final PersonalInfoPage target = (PersonalInfoPage) bindObject;
                                if (event instanceof String) {
                                    // Only a String payload reaches bindNewMobile.
                                    // PersonalInfoPage also listens on nameModify in a separate
                                    // block.
                                    target.bindNewMobile((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (SelectStudents.class.isAssignableFrom(bindObject.getClass())) {
            // Tags are matched by exact string, so the poster must use SelectStudentsSuc. A post
            // on the longer SelectStudentsSignInSuc tag goes to CourseDetailNew instead and never
            // reaches this handler.
            impl.add(Apollo.toFlowable("SelectStudentsSuc")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // SelectStudentsSuc carries no data to selectStudentsSuc; only the
                            // arrival of a post matters.
                            try{((SelectStudents) bindObject).selectStudentsSuc();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (CourseApplyMsgDetail.class.isAssignableFrom(bindObject.getClass())) {
            // paySuccess is also handled by OrderPayment. Both call payComplete with the String
            // payload, so one post reaches both.
            impl.add(Apollo.toFlowable("paySuccess")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final CourseApplyMsgDetail target = (CourseApplyMsgDetail) bindObject;
                                if (event instanceof String) {
                                    // If only one of CourseApplyMsgDetail and OrderPayment is
                                    // bound, only that page's payComplete runs. Neither handler
                                    // depends on the other page being present.
                                    target.payComplete((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (ProgramDetail.class.isAssignableFrom(bindObject.getClass())) {
            // No other block here subscribes to SelectVideoPlay, so ProgramDetail is its only
            // receiver.
            impl.add(Apollo.toFlowable("SelectVideoPlay")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final ProgramDetail target = (ProgramDetail) bindObject;
                                // The check also accepts subclasses of VideoBean. Any other object
                                // posted on this tag skips onEvent, and the subscription stays
                                // open for later posts.
                                if (event instanceof VideoBean) {
                                    // Only a VideoBean payload reaches onEvent, and posts of any
                                    // other type on SelectVideoPlay are dropped.
                                    target.onEvent((VideoBean) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (MessageMainPage.class.isAssignableFrom(bindObject.getClass())) {
            // HomePage also subscribes to MsgUpdate further down. One post therefore runs
            // msgUpdate on every bound MessageMainPage and every bound HomePage, each through its
            // own subscriber.
            impl.add(Apollo.toFlowable("MsgUpdate")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // The payload is ignored; every MsgUpdate post calls msgUpdate.
                            try{((MessageMainPage) bindObject).msgUpdate();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        // HomePage and MessageMainPage both subscribe to MsgUpdate, and each calls its own
        // msgUpdate.
        if (HomePage.class.isAssignableFrom(bindObject.getClass())) {
            impl.add(Apollo.toFlowable("MsgUpdate")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // Like MessageMainPage's handler, this one ignores the payload and
                            // calls msgUpdate with no argument. An exception here does not stop
                            // MessageMainPage's handler, since each has its own subscriber and
                            // try.
                            try{((HomePage) bindObject).msgUpdate();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (CourseRecordPage.class.isAssignableFrom(bindObject.getClass())) {
            // courseSelected goes to both CourseRecordPage and StudentManagePage. Each calls
            // changeCourse with the Course payload.
            impl.add(Apollo.toFlowable("courseSelected")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final CourseRecordPage target = (CourseRecordPage) bindObject;
                                if (event instanceof Course) {
                                    // A null post or a post that is not a Course is dropped before
                                    // changeCourse runs. CourseRecordPage and StudentManagePage
                                    // each check the payload on their own.
                                    target.changeCourse((Course) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (ExchangePage.class.isAssignableFrom(bindObject.getClass())) {
            // This is ExchangePage's second tag. It has three in all: UpdateMsgChange, loginOut
            // and agencySwitch, so a bound ExchangePage holds three subscriptions.
            impl.add(Apollo.toFlowable("loginOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try{((ExchangePage) bindObject).loginOut();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (HomePage.class.isAssignableFrom(bindObject.getClass())) {
            // HomePage's agencySwitch handler uses the same Agency check as HomeWork's and
            // ExchangePage's, so a non-Agency post on this tag reaches none of the three.
            impl.add(Apollo.toFlowable("agencySwitch")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final HomePage target = (HomePage) bindObject;
                                if (event instanceof Agency) {
                                    target.switchAgency((Agency) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (MainActivity.class.isAssignableFrom(bindObject.getClass())) {
            // This is MainActivity's only subscription. Any HxDisConnect post calls hxDisConnect,
            // whatever its payload.
            impl.add(Apollo.toFlowable("HxDisConnect")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // hxDisConnect takes no argument. An exception it throws is discarded,
                            // and MainActivity keeps its subscription for later HxDisConnect
                            // posts.
                            try{((MainActivity) bindObject).hxDisConnect();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (TrainRecordPage.class.isAssignableFrom(bindObject.getClass())) {
            // No other block here subscribes to trainDetail, so only bound TrainRecordPage objects
            // react to it.
            impl.add(Apollo.toFlowable("trainDetail")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final TrainRecordPage target = (TrainRecordPage) bindObject;
                                if (event instanceof String) {
                                    // Only a String payload reaches goTrainRecordDetail.
                                    target.goTrainRecordDetail((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (OrderPayment.class.isAssignableFrom(bindObject.getClass())) {
            // This block adds a second paySuccess subscription, owned by OrderPayment's binder.
            // Disposing CourseApplyMsgDetail's binder does not stop it.
            impl.add(Apollo.toFlowable("paySuccess")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final OrderPayment target = (OrderPayment) bindObject;
                                if (event instanceof String) {
                                    // Same tag and payload rule as the CourseApplyMsgDetail
                                    // handler: only a String reaches payComplete.
                                    target.payComplete((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (CourseDetailNew.class.isAssignableFrom(bindObject.getClass())) {
            // This is the last CourseDetailNew block, so a bound CourseDetailNew holds four
            // subscriptions in all: AdjustWait, LeaveWait, SelectStudentsSignInSuc and
            // reviewSuccess.
            impl.add(Apollo.toFlowable("reviewSuccess")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final CourseDetailNew target = (CourseDetailNew) bindObject;
                                if (event instanceof Integer) {
                                    // Shares the reviewSuccess tag with CourseRecordInfoPage, so
                                    // one Integer post updates both pages if both are bound.
                                    target.reviewSuccess((Integer) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (TrainRecordList.class.isAssignableFrom(bindObject.getClass())) {
            // SelectItem is the only TrainRecordList tag that carries a SelectItemBean. The other
            // four tags carry a String or an ArrayList.
            impl.add(Apollo.toFlowable("SelectItem")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final TrainRecordList target = (TrainRecordList) bindObject;
                                if (event instanceof SelectItemBean) {
                                    // A SelectItemBean posted on SelectShowType or SelectTab would
                                    // be dropped there, since those handlers require a String.
                                    // Only this tag passes it to onSelectItem.
                                    target.onSelectItem((SelectItemBean) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (PersonalInfoPage.class.isAssignableFrom(bindObject.getClass())) {
            // The tag is nameModify, while the page method it calls is nameModified. A rename on
            // either side has to keep this pairing.
            impl.add(Apollo.toFlowable("nameModify")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final PersonalInfoPage target = (PersonalInfoPage) bindObject;
                                if (event instanceof String) {
                                    // nameModify and bindNewMobile are separate tags on the same
                                    // page, each with its own String handler.
                                    target.nameModified((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (PersonalInfoPage.class.isAssignableFrom(bindObject.getClass())) {
            impl.add(Apollo.toFlowable("signModify")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                // The cast and the instanceof check sit on one line here, unlike
                                // the neighbouring blocks, but the rule is the same: only a String
                                // payload reaches signModified.
                                if (event instanceof String) ((PersonalInfoPage) bindObject).signModified((String) event);
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (ExchangePage.class.isAssignableFrom(bindObject.getClass())) {
            // This is the third agencySwitch subscriber. With a HomeWork, a HomePage and an
            // ExchangePage all bound, one Agency post calls switchAgency three times, once on each
            // page.
            impl.add(Apollo.toFlowable("agencySwitch")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final ExchangePage target = (ExchangePage) bindObject;
                                if (event instanceof Agency) {
                                    target.switchAgency((Agency) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (ReSetPwd.class.isAssignableFrom(bindObject.getClass())) {
            // ReSetPwd gets its own loginOut subscription, separate from AccountSet's, even though
            // both pages call a method spelled LoginOut.
            impl.add(Apollo.toFlowable("loginOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // Any loginOut post calls ReSetPwd's LoginOut; exceptions from it are
                            // discarded.
                            try{((ReSetPwd) bindObject).LoginOut();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (HomeWork.class.isAssignableFrom(bindObject.getClass())) {
            // This is HomeWork's second tag after agencySwitch, so a bound HomeWork holds two
            // subscriptions.
            impl.add(Apollo.toFlowable("loginOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try{((HomeWork) bindObject).loginOut();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (StudentManagePage.class.isAssignableFrom(bindObject.getClass())) {
            // courseSelected is StudentManagePage's only tag, so its binder holds one
            // subscription. It shares the tag with CourseRecordPage.
            impl.add(Apollo.toFlowable("courseSelected")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final StudentManagePage target = (StudentManagePage) bindObject;
                                if (event instanceof Course) {
                                    // Only a Course payload is passed on; anything else posted on
                                    // courseSelected is ignored here.
                                    target.changeCourse((Course) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (TeacherApproval.class.isAssignableFrom(bindObject.getClass())) {
            // No other block here subscribes to TeacherApprovalDetailSuc, so only bound
            // TeacherApproval objects react to it.
            impl.add(Apollo.toFlowable("TeacherApprovalDetailSuc")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            // Any TeacherApprovalDetailSuc post calls teacherApprovalDetailSuc,
                            // whatever its payload.
                            try{((TeacherApproval) bindObject).teacherApprovalDetailSuc();}catch (Exception e){}
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (TrainRecordList.class.isAssignableFrom(bindObject.getClass())) {
            // goComment passes a String to onGoComment, and goCommentCompete passes an ArrayList
            // to onGoCommentCompete. A list posted on goComment, or a String posted on
            // goCommentCompete, fails the check and does nothing.
            impl.add(Apollo.toFlowable("goComment")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final TrainRecordList target = (TrainRecordList) bindObject;
                                if (event instanceof String) {
                                    target.onGoComment((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (TrainRecordList.class.isAssignableFrom(bindObject.getClass())) {
            impl.add(Apollo.toFlowable("goCommentCompete")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final TrainRecordList target = (TrainRecordList) bindObject;
                                // A subclass of ArrayList passes this check as well. Any other
                                // collection type is dropped before onGoCommentCompete.
                                if (event instanceof ArrayList) {
                                    // Like the other raw ArrayList handler, this checks only that
                                    // the payload is a list. The element types passed to onGoCommentCompete
                                    // are unchecked.
                                    target.onGoCommentCompete((ArrayList) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        if (HomePage.class.isAssignableFrom(bindObject.getClass())) {
            // No other block here subscribes to HomeSelectTime, so only bound HomePage objects
            // react to it.
            impl.add(Apollo.toFlowable("HomeSelectTime")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object event) {
                            try {
                                final HomePage target = (HomePage) bindObject;
                                if (event instanceof String) {
                                    // Only a String payload reaches homeSelectTime. This is
                                    // HomePage's fourth subscription.
                                    target.homeSelectTime((String) event);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        // Returns the binder even when no block matched; in that case nothing was added to it.
        return impl;
    }
}
