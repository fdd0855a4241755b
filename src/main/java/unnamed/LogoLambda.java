/*
 * Renders one screen from the eleven values captured at construction. The screen is a full-size
 * column with the app title and header content on top, a weighted scrollable centered column in
 * the middle, and a bottom row of one or two buttons. The middle column holds a bordered logo, a
 * play-live button, playback status text, a seek bar shown only for archive playback that is not
 * loading, and a two-button row. The logo comes from R.drawable.u7_logo. A resolved path ending in
 * ".xml" is parsed into a vector tree that is cached weakly per theme and resource id; any other
 * path is loaded as a bitmap. Every layout node is opened with startNode, configured by the same
 * five setters in a fixed order, and closed by a matching endGroup(true), so children are emitted
 * strictly between their parent's start and end.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.velmerex.app.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as a two-argument function taking a composer and a changed-flags Integer and returning
 * kotlin.Unit. Each call re-emits the whole layout from the stored fields, which are never
 * modified after construction.
 */
public final class LogoLambda implements Function2 {
   /**
    * Passed as the first argument to MediaUtils.PlayLiveButton, together with headerModifier.
    */
   public final boolean showHeader;
   public final Function0 headerModifier;
   /**
    * Passed to PlaybackStatusText and PlaybackSeekBar. Its mode decides whether the seek bar is
    * emitted.
    */
   public final PlaybackState navState;
   /**
    * Passed to PlaybackStatusText. When true it also suppresses the seek bar, even in Archive
    * mode.
    */
   public final boolean loading;
   /**
    * Used with titleStyle only as arguments of PlaybackSeekBar, so neither is consulted unless the
    * seek bar is shown.
    */
   public final Function0 titleModifier;
   public final Function1 titleStyle;
   /**
    * Each of the two actions drives one weighted button in the middle button row, primary first.
    */
   public final Function0 primaryAction;
   public final Function0 secondaryAction;
   /**
    * Drives the first bottom-row button, which is emitted on every composition that is not
    * skipped.
    */
   public final Function0 iconModifier;
   /**
    * Controls whether a second bottom-row button, driven by extraModifier, is emitted.
    */
   public final boolean showExtra;
   public final Function0 extraModifier;

   /**
    * Stores each argument unchanged in the field of the same name. invoke copies the fields into
    * locals and reads nothing else from the instance.
    */
   public LogoLambda(boolean showHeader, Function0 headerModifier, PlaybackState navState, boolean loading, Function0 titleModifier, Function1 titleStyle, Function0 primaryAction, Function0 secondaryAction, Function0 iconModifier, boolean showExtra, Function0 extraModifier) {
      this.showHeader = showHeader;
      this.headerModifier = headerModifier;
      this.navState = navState;
      this.loading = loading;
      this.titleModifier = titleModifier;
      this.titleStyle = titleStyle;
      this.primaryAction = primaryAction;
      this.secondaryAction = secondaryAction;
      this.iconModifier = iconModifier;
      this.showExtra = showExtra;
      this.extraModifier = extraModifier;
   }

   /**
    * Emits or skips the whole screen. composerArg must be a Composer and changedArg an Integer, or
    * the casts throw, and that exception is rethrown by the catch at the end. It returns
    * kotlin.Unit once the body has run or has been skipped.
    */
   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      try {
         // Read once per call from LayerModifiers and invoked later as the second child of the
         // outer column.
         Function2 headerContent = LayerModifiers.headerContent;
         boolean showHeader = this.showHeader;
         Function0 headerModifier = this.headerModifier;
         PlaybackState navState = this.navState;
         boolean loading = this.loading;
         Function0 titleModifier = this.titleModifier;
         Function1 titleStyle = this.titleStyle;
         Function0 primaryAction = this.primaryAction;
         Function0 secondaryAction = this.secondaryAction;
         Function0 iconModifier = this.iconModifier;
         boolean showExtra = this.showExtra;
         Function0 extraModifier = this.extraModifier;
         Composer composer = (Composer) composerArg;
         int changed = (Integer) changedArg;
         // The second argument is false only when the low two bits of changed equal 2. For
         // example, changed = 6 gives 6 & 3 = 2, so it is false, while changed = 0 gives true.
         // When changed(...) returns false, the else branch calls skipToGroupEnd and nothing below
         // is emitted.
         if (composer.changed(changed & 1, (changed & 3) != 2)) {
            EmptyModifier modifierCompanion = EmptyModifier.INSTANCE;
            // The outer column fills the available size. Its children are stacked from the
            // top-start corner.
            Modifier columnModifier = ModifierHelper.applyDefaults(Modifiers.fillMaxSize);
            MeasurePolicy columnPolicy = Layouts.measureLayout(Arrangements.topStart, Alignments.start, composer, 0);
            // Each node records the composer's current compound key hash, folded to an int,
            // through setKeyHash below.
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionState columnLocals = composer.currentLocalMap();
            Modifier columnMaterialized = ModifierHelper.materialize(composer, columnModifier);
            NodeConstructor constructor = LayoutNodeSetters.constructor;
            composer.startNode();
            // On the first composition, or when this position is new, a fresh node is created from
            // the shared constructor. Otherwise the node from the previous composition is reused
            // and only updated by the setters.
            if (composer.inserting) {
               composer.createNode(constructor);
            } else {
               composer.useNode();
            }
            SetterBlock setMeasurePolicy = LayoutNodeSetters.setMeasurePolicy;
            // The setters run in the same order for every node in this method: measure policy,
            // composition locals, key hash, update callback, then materialized modifier.
            ComposerUpdater.set(composer, setMeasurePolicy, columnPolicy);
            SetterBlock setCompositionState = LayoutNodeSetters.setCompositionState;
            ComposerUpdater.set(composer, setCompositionState, columnLocals);
            Integer columnKey = columnKeyHash;
            SetterBlock setKeyHash = LayoutNodeSetters.setKeyHash;
            ComposerUpdater.setInt(composer, columnKey, setKeyHash);
            UpdateBlock emitUpdate = LayoutNodeSetters.emitUpdate;
            ComposerUpdater.updateNode(composer, emitUpdate);
            SetterBlock setModifier = LayoutNodeSetters.setModifier;
            ComposerUpdater.set(composer, setModifier, columnMaterialized);
            // The title and headerContent are emitted before the scroll area, so they stay fixed
            // above it.
            MediaUtils.AppTitle(null, composer, 0);
            headerContent.invoke(composer, 0);
            // Weight 1 makes the middle column take the height left after the title, the header
            // and the bottom row. Vertical scroll uses a scroll state remembered in this
            // composition, and padding of 24 and 16 is applied on top.
            Modifier contentModifier = ComposerUpdater.padded(
               Scrolling.verticalScroll(new LayoutWeight(1.0F).then(Modifiers.fillMaxWidth), Scrolling.rememberScrollState(composer)),
               24.0F, 16.0F
            );
            HorizontalAlignment centerHorizontally = Alignments.centerHorizontally;
            // Centers the logo, buttons and status both vertically and horizontally within the
            // scrollable column.
            MeasurePolicy contentPolicy = Layouts.measureLayout(Arrangements.center, centerHorizontally, composer, 54);
            int contentKeyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionState contentLocals = composer.currentLocalMap();
            Modifier contentMaterialized = ModifierHelper.materialize(composer, contentModifier);
            composer.startNode();
            if (composer.inserting) {
               composer.createNode(constructor);
            } else {
               composer.useNode();
            }
            ComposerUpdater.set(composer, setMeasurePolicy, contentPolicy);
            ComposerUpdater.set(composer, setCompositionState, contentLocals);
            ComposerUpdater.setInt(composer, contentKeyHash, setKeyHash);
            ComposerUpdater.updateNode(composer, emitUpdate);
            ComposerUpdater.set(composer, setModifier, contentMaterialized);
            // The logo box gets a rounded 24 shape, a border in the default brush and shape, and
            // padding of 28 and 20.
            Modifier logoModifier = ComposerUpdater.padded(
               Borders.border(LayerModifiers.sized(modifierCompanion, RoundedShapes.rounded(24.0F), 518143), ColorValues.defaultBrush, Shapes.defaultShape),
               28.0F, 20.0F
            );
            BoxPolicy boxPolicy = Boxes.boxOf(Alignments.centerStart, false);
            int boxKeyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionState boxLocals = composer.currentLocalMap();
            Modifier boxMaterialized = ModifierHelper.materialize(composer, logoModifier);
            composer.startNode();
            if (composer.inserting) {
               composer.createNode(constructor);
            } else {
               composer.useNode();
            }
            ComposerUpdater.set(composer, setMeasurePolicy, boxPolicy);
            ComposerUpdater.set(composer, setCompositionState, boxLocals);
            ComposerUpdater.setInt(composer, boxKeyHash, setKeyHash);
            ComposerUpdater.updateNode(composer, emitUpdate);
            ComposerUpdater.set(composer, setModifier, boxMaterialized);
            // Context, Resources and the resource cache come from composition locals, so different
            // providers above this lambda change where the logo is resolved.
            Context context = (Context) composer.consume(CompositionLocals.localContext);
            Resources resources = (Resources) composer.consume(CompositionLocals.localResources);
            ResourceCache resourceCache = (ResourceCache) composer.consume(CompositionLocals.localResourceCache);
            TypedValue value;
            // The lock is held across both the lookup and the store, so two threads that miss on
            // the same id do not interleave their writes to the key and value arrays.
            synchronized (resourceCache) {
               value = (TypedValue) resourceCache.cache.get(R.drawable.u7_logo);
               if (value == null) {
                  value = new TypedValue();
                  // resolveRefs is true, so value ends up describing the final resource rather
                  // than a reference to another one. Its string holds the resource file path used
                  // to choose the branch below.
                  resources.getValue(R.drawable.u7_logo, value, true);
                  // Store the resolved value under the resource id
                  IntObjectMap cache = resourceCache.cache;
                  // findInsertIndex gives the slot for this id. The key and the value are written
                  // to the same index in the parallel arrays.
                  int index = cache.findInsertIndex(R.drawable.u7_logo);
                  Object[] values = cache.values;
                  Object previous = values[index];
                  cache.keys[index] = R.drawable.u7_logo;
                  values[index] = value;
               }
            }
            CharSequence path = value.string;
            Painter painter;
            // A null path or one not ending in ".xml" takes the bitmap branch. Each branch opens a
            // group with its own key, so switching branches replaces the content instead of mixing
            // remembered slots.
            if (path != null && Strings.endsWith(path, ".xml")) {
               composer.startGroup(-1771798434);
               Resources.Theme theme = context.getTheme();
               // These are the configuration changes of the resource itself. They are later merged
               // with those recorded while reading attributes.
               int changingConfigurations = value.changingConfigurations;
               DrawableCache drawableCache = (DrawableCache) composer.consume(CompositionLocals.localDrawableCache);
               // Parsed vectors are cached per theme and resource id behind a weak reference. A
               // cleared reference, or no entry, means the XML is parsed again below.
               DrawableKey key = new DrawableKey(theme, R.drawable.u7_logo);
               Reference reference = (WeakReference) drawableCache.entries.get(key);
               CachedVector cached;
               if (reference != null) {
                  cached = (CachedVector) reference.get();
               } else {
                  cached = null;
               }
               if (cached == null) {
                  // The parser is closed when the parse ends, whether it returns, throws or finishes.
                  try (XmlResourceParser xml = resources.getXml(R.drawable.u7_logo)) {
                  // Skips events before the first start tag. Reaching type 1,
                  // XmlPullParser.END_DOCUMENT, first means the file has no elements, and that is
                  // reported as XmlPullParserException.
                  for (int next = xml.next(); next != XmlPullParser.START_TAG; next = xml.next()) {
                     if (next == 1) {
                        throw new XmlPullParserException("No start tag found");
                     }
                  }
                  // Any root element other than vector ends render: Logger.log throws
                  // IllegalArgumentException, and the groups opened above are left as they are.
                  if (!Text.isEqual(xml.getName(), "vector")) {
                     Logger.log("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP");
                     return null;
                  }
                  // One AttributeSet view of the parser serves every obtainAttributes call below,
                  // so each call reads the attributes of whatever element the parser currently
                  // sits on.
                  AttributeSet set = Xml.asAttributeSet(xml);
                  VectorAttributes attributes = new VectorAttributes(xml);
                  int[] vectorAttrs = VectorStyleables.VECTOR_ATTRS;
                  // Without a theme, attributes are read as raw resources. With a theme, theme
                  // attribute references inside the XML are resolved through it.
                  TypedArray array = theme == null ? resources.obtainAttributes(set, vectorAttrs)
                        : theme.obtainStyledAttributes(set, vectorAttrs, 0, 0);
                  // recordChanges follows each TypedArray read so that attributes accumulates
                  // every configuration the read values depend on.
                  attributes.recordChanges(array.getChangingConfigurations());
                  // autoMirrored is read from the array only when the raw XML carries
                  // android:autoMirrored. Otherwise it is false.
                  boolean autoMirrored = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "autoMirrored")
                        != null ? array.getBoolean(5, false) : false;
                  attributes.recordChanges(array.getChangingConfigurations());
                  float viewportWidth = attributes.readFloat(array, "viewportWidth", 7, 0.0F);
                  float viewportHeight = attributes.readFloat(array, "viewportHeight", 8, 0.0F);
                  // Both viewport sizes default to 0 when absent, so a vector missing either one
                  // fails here with its parser position prefixed to the message.
                  if (viewportWidth <= 0.0F) {
                     String message = array.getPositionDescription()
                           + "<VectorGraphic> tag requires viewportWidth > 0";
                     throw new XmlPullParserException(message);
                  }
                  if (viewportHeight <= 0.0F) {
                     String message = array.getPositionDescription()
                           + "<VectorGraphic> tag requires viewportHeight > 0";
                     throw new XmlPullParserException(message);
                  }
                  // getDimension returns pixels at the current display density. They are converted
                  // to density-independent units further down.
                  float width = array.getDimension(3, 0.0F);
                  attributes.recordChanges(array.getChangingConfigurations());
                  float height = array.getDimension(2, 0.0F);
                  attributes.recordChanges(array.getChangingConfigurations());
                  XmlPullParser parser;
                  long tintColor;
                  // Three outcomes: no tint attribute gives an unspecified tint. A value of type 2
                  // (TypedValue.TYPE_ATTRIBUTE, a theme attribute the array could not resolve)
                  // also gives an unspecified tint. Any other value is resolved below.
                  if (array.hasValue(1)) {
                     TypedValue tintValue = new TypedValue();
                     array.getValue(1, tintValue);
                     if (tintValue.type == 2) {
                        tintColor = ColorValues.unspecified;
                        parser = xml;
                     } else {
                        ColorStateList tint;
                        // The raw attribute check uses the unresolved XML. If it is absent even
                        // though the array has a value, tint stays null and the color ends up
                        // unspecified.
                        if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "tint") != null) {
                           TypedValue resolved = new TypedValue();
                           array.getValue(1, resolved);
                           int type = resolved.type;
                           if (type == 2) {
                              String message = "Failed to resolve attribute at index 1: " + resolved;
                              throw new UnsupportedOperationException(message);
                           }
                           // Types 28 to 31 are the TypedValue color-int types, so the data is a
                           // literal color and becomes a one-state ColorStateList.
                           if (type >= 28 && type <= 31) {
                              tint = ColorStateList.valueOf(resolved.data);
                              parser = xml;
                           } else {
                              Resources arrayResources = array.getResources();
                              parser = xml;
                              int resourceId = array.getResourceId(1, 0);
                              ThreadLocal threadLocal = ColorStateListCompat.cache;
                              // Any other type is treated as a color state list resource and
                              // inflated from its XML through ColorStateListCompat. Any failure is
                              // logged under "CSLCompat" and leaves tint null instead of aborting
                              // the parse.
                              try (XmlResourceParser tintXml = arrayResources.getXml(resourceId)) {
                                 tint = ColorStateListCompat.createFromXml(arrayResources, tintXml, theme);
                              } catch (Exception e) {
                                 Log.e("CSLCompat", "Failed to inflate ColorStateList.", e);
                                 tint = null;
                              }
                           }
                        } else {
                           parser = xml;
                           tint = null;
                        }
                        attributes.recordChanges(array.getChangingConfigurations());
                        // Only the default color of the state list is kept, packed into a color
                        // long. A null tint falls back to unspecified.
                        tintColor = tint != null ? ColorUtil.toColorLong(tint.getDefaultColor()) : ColorValues.unspecified;
                     }
                  } else {
                     parser = xml;
                     tintColor = ColorValues.unspecified;
                  }
                  // An absent tintMode reads as -1.
                  int tintMode = array.getInt(6, -1);
                  attributes.recordChanges(array.getChangingConfigurations());
                  // Maps android:tintMode to the blend mode constant
                  int blendMode;
                  // Traced mapping: -1, 5 and any unlisted value give 5; 3 gives 3; 9 gives 9; 14
                  // gives 13; 15 gives 14; 16 gives 12.
                  if (tintMode != -1) {
                     if (tintMode == 3) {
                        blendMode = 3;
                     } else if (tintMode != 5) {
                        if (tintMode == 9) {
                           blendMode = 9;
                        } else {
                           switch (tintMode) {
                              case 14:
                                 blendMode = 13;
                                 break;
                              case 15:
                                 blendMode = 14;
                                 break;
                              case 16:
                                 blendMode = 12;
                                 break;
                              default:
                                 blendMode = 5;
                                 break;
                           }
                        }
                     } else {
                        blendMode = 5;
                     }
                  } else {
                     blendMode = 5;
                  }
                  // Converts pixel size to density-independent units, for example 96 px at density
                  // 2.0 gives 48. The painter later converts back with the composition density.
                  float defaultWidth = width / resources.getDisplayMetrics().density;
                  float defaultHeight = height / resources.getDisplayMetrics().density;
                  // Recycled only after the last read from the root array. All later reads use
                  // per-element arrays.
                  array.recycle();
                  // groups works as a stack of open builders. Index 0 is the root and is never
                  // popped, so children are always appended to the innermost open group.
                  ArrayList groups = new ArrayList<>();
                  GroupBuilder root = new GroupBuilder(null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, null, 1023);
                  groups.add(root);
                  // Counts clip-path builders pushed since the last group end tag. clip-path end
                  // tags are ignored, so these builders stay open until the next group end tag or
                  // the end of the document.
                  int clipGroups = 0;
                  // Walks every remaining event. It stops at END_DOCUMENT, or at an end tag that
                  // the parser reports below depth 1.
                  while (parser.getEventType() != XmlPullParser.END_DOCUMENT && (parser.getDepth() >= 1 || parser.getEventType() != XmlPullParser.END_TAG)) {
                     // Reset on each event, so a group or clip-path without parsed data carries
                     // this empty list as its clip paths.
                     List pathNodes = VectorNodes.emptyNodes;
                     XmlPullParser current = attributes.parser;
                     PathParser pathParser = attributes.pathParser;
                     int eventType = current.getEventType();
                     if (eventType != XmlPullParser.START_TAG) {
                        // Only group end tags change the tree. End tags of path, clip-path and
                        // vector fall through to parser.next().
                        if (eventType == XmlPullParser.END_TAG && "group".equals(current.getName())) {
                           // Closing a group also closes the clip-path groups opened inside it
                           int toClose = clipGroups + 1;
                           // Example: for <group><clip-path/><clip-path/><path/></group>,
                           // clipGroups is 2 at the end tag, so three builders are popped. The
                           // path, which was appended to the second clip builder, is nested two
                           // levels inside the group, and the group itself is attached last to its
                           // parent.
                           for (int index = 0; index < toClose; index++) {
                              GroupBuilder closed = (GroupBuilder) groups.remove(groups.size() - 1);
                              ArrayList children = ((GroupBuilder) groups.get(groups.size() - 1)).children;
                              String groupName = closed.name;
                              float rotation = closed.rotation;
                              float pivotX = closed.pivotX;
                              float pivotY = closed.pivotY;
                              float scaleX = closed.scaleX;
                              float scaleY = closed.scaleY;
                              float translateX = closed.translateX;
                              float translateY = closed.translateY;
                              List clipPaths = closed.clipPaths;
                              ArrayList closedChildren = closed.children;
                              // A builder becomes an immutable VectorGroup only when popped, and
                              // it is added to its parent's children at that moment, after all of
                              // its own children.
                              children.add(new VectorGroup(groupName, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY, clipPaths, closedChildren));
                           }
                           clipGroups = 0;
                        }
                     } else {
                        String name = current.getName();
                        if (name != null) {
                           int nameHash = name.hashCode();
                           // The hash narrows the name to one candidate, and equals confirms it.
                           // Any element other than group, path or clip-path is skipped without
                           // affecting the stack.
                           if (nameHash != -1649314686) {
                              if (nameHash != 3433509) {
                                 if (nameHash == 98629247 && name.equals("group")) {
                                    int[] groupAttrs = VectorStyleables.GROUP_ATTRS;
                                    TypedArray groupArray;
                                    if (theme == null) {
                                       groupArray = resources.obtainAttributes(set, groupAttrs);
                                    } else {
                                       groupArray = theme.obtainStyledAttributes(set, groupAttrs, 0, 0);
                                    }
                                    attributes.recordChanges(groupArray.getChangingConfigurations());
                                    // readFloat takes the attribute name, the index and a default.
                                    // The pivots instead use getFloat directly, with 0 as the
                                    // default.
                                    float rotation = attributes.readFloat(groupArray, "rotation", 5, 0.0F);
                                    float pivotX = groupArray.getFloat(1, 0.0F);
                                    attributes.recordChanges(groupArray.getChangingConfigurations());
                                    float pivotY = groupArray.getFloat(2, 0.0F);
                                    attributes.recordChanges(groupArray.getChangingConfigurations());
                                    float scaleX = attributes.readFloat(groupArray, "scaleX", 3, 1.0F);
                                    float scaleY = attributes.readFloat(groupArray, "scaleY", 4, 1.0F);
                                    float translateX = attributes.readFloat(groupArray, "translateX", 6, 0.0F);
                                    float translateY = attributes.readFloat(groupArray, "translateY", 7, 0.0F);
                                    String groupNameValue = groupArray.getString(0);
                                    attributes.recordChanges(groupArray.getChangingConfigurations());
                                    // A missing android:name becomes the empty string. The same
                                    // holds for paths and clip-paths.
                                    String groupName = groupNameValue == null ? "" : groupNameValue;
                                    groupArray.recycle();
                                    int defaultValue = VectorDefaults.DEFAULT;
                                    // A plain group is pushed with the empty node list as its clip
                                    // paths, and is closed later by its own end tag.
                                    groups.add(new GroupBuilder(groupName, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY, pathNodes, 512));
                                 }
                              } else if (name.equals("path")) {
                                 int[] pathAttrs = VectorStyleables.PATH_ATTRS;
                                 TypedArray pathArray;
                                 if (theme == null) {
                                    pathArray = resources.obtainAttributes(set, pathAttrs);
                                 } else {
                                    pathArray = theme.obtainStyledAttributes(set, pathAttrs, 0, 0);
                                 }
                                 attributes.recordChanges(pathArray.getChangingConfigurations());
                                 // A path element without android:pathData ends render:
                                 // Logger.log throws IllegalArgumentException.
                                 if (current.getAttributeValue("http://schemas.android.com/apk/res/android",
                                       "pathData") == null) {
                                    Logger.log("No path data available");
                                    return null;
                                 }
                                 String pathNameValue = pathArray.getString(0);
                                 attributes.recordChanges(pathArray.getChangingConfigurations());
                                 String pathName = pathNameValue == null ? "" : pathNameValue;
                                 // A null pathData leaves pathNodes empty. Otherwise the string is
                                 // parsed into nodes by the shared PathParser.
                                 String pathData = pathArray.getString(2);
                                 attributes.recordChanges(pathArray.getChangingConfigurations());
                                 if (pathData == null) {
                                    int defaultValue = VectorDefaults.DEFAULT;
                                 } else {
                                    pathNodes = PathParser.parseNodes(pathParser, pathData);
                                 }
                                 ColorAttribute fillAttr = attributes.readColor(pathArray, theme, "fillColor", 1);
                                 float fillAlpha = attributes.readFloat(pathArray, "fillAlpha", 12, 1.0F);
                                 int lineCapValue;
                                 // Cap, join and fill type are read from the array only when the
                                 // raw XML names them. The other numeric properties go through
                                 // readFloat with the defaults shown.
                                 if (!Attributes.hasAttribute(attributes.parser, "strokeLineCap")) {
                                    lineCapValue = -1;
                                 } else {
                                    lineCapValue = pathArray.getInt(8, -1);
                                 }
                                 attributes.recordChanges(pathArray.getChangingConfigurations());
                                 int strokeLineCap;
                                 // Cap values 1 and 2 are kept. 0, -1 when absent, and any other
                                 // value all map to 0. The line join mapping below follows the
                                 // same rule.
                                 if (lineCapValue != 0) {
                                    if (lineCapValue == 1) {
                                       strokeLineCap = 1;
                                    } else if (lineCapValue == 2) {
                                       strokeLineCap = 2;
                                    } else {
                                       strokeLineCap = 0;
                                    }
                                 } else {
                                    strokeLineCap = 0;
                                 }
                                 int lineJoinValue;
                                 if (!Attributes.hasAttribute(attributes.parser, "strokeLineJoin")) {
                                    lineJoinValue = -1;
                                 } else {
                                    lineJoinValue = pathArray.getInt(9, -1);
                                 }
                                 attributes.recordChanges(pathArray.getChangingConfigurations());
                                 int strokeLineJoin;
                                 if (lineJoinValue != 0) {
                                    if (lineJoinValue == 1) {
                                       strokeLineJoin = 1;
                                    } else if (lineJoinValue == 2) {
                                       strokeLineJoin = 2;
                                    } else {
                                       strokeLineJoin = 0;
                                    }
                                 } else {
                                    strokeLineJoin = 0;
                                 }
                                 // Defaults used when an attribute is absent: miter limit 4, both
                                 // alphas 1, stroke width 1, trim end 1, trim offset and trim
                                 // start 0.
                                 float strokeMiterLimit = attributes.readFloat(pathArray, "strokeMiterLimit", 10, 4.0F);
                                 ColorAttribute strokeAttr = attributes.readColor(pathArray, theme, "strokeColor", 3);
                                 float strokeAlpha = attributes.readFloat(pathArray, "strokeAlpha", 11, 1.0F);
                                 float strokeLineWidth = attributes.readFloat(pathArray, "strokeWidth", 4, 1.0F);
                                 float trimPathEnd = attributes.readFloat(pathArray, "trimPathEnd", 6, 1.0F);
                                 float trimPathOffset = attributes.readFloat(pathArray, "trimPathOffset", 7, 0.0F);
                                 float trimPathStart = attributes.readFloat(pathArray, "trimPathStart", 5, 0.0F);
                                 int fillTypeValue = !Attributes.hasAttribute(attributes.parser, "fillType") ? 0 : pathArray.getInt(13, 0);
                                 attributes.recordChanges(pathArray.getChangingConfigurations());
                                 pathArray.recycle();
                                 Shader fillShader = (Shader) fillAttr.shader;
                                 int fillColor = fillAttr.color;
                                 Brush fill;
                                 // A gradient shader takes precedence over a color. A color int of
                                 // 0 produces no brush at all, so the path has no fill. The stroke
                                 // brush follows the same rule.
                                 if (fillShader != null) {
                                    fill = new ShaderBrush(fillShader);
                                 } else if (fillColor != 0) {
                                    long fillColorLong = ColorUtil.toColorLong(fillColor);
                                    fill = new SolidColor(fillColorLong);
                                 } else {
                                    fill = null;
                                 }
                                 Shader strokeShader = (Shader) strokeAttr.shader;
                                 int strokeColor = strokeAttr.color;
                                 Brush stroke;
                                 if (strokeShader != null) {
                                    stroke = new ShaderBrush(strokeShader);
                                 } else if (strokeColor != 0) {
                                    long strokeColorLong = ColorUtil.toColorLong(strokeColor);
                                    stroke = new SolidColor(strokeColorLong);
                                 } else {
                                    stroke = null;
                                 }
                                 // Any nonzero fill type value collapses to 1. Absent or 0 gives
                                 // 0.
                                 int fillType = fillTypeValue == 0 ? 0 : 1;
                                 ((GroupBuilder) groups.get(groups.size() - 1)).children
                                       .add(new VectorPath(pathName, pathNodes, fillType, fill, fillAlpha, stroke, strokeAlpha, strokeLineWidth,
                                       strokeLineCap, strokeLineJoin, strokeMiterLimit, trimPathStart, trimPathEnd, trimPathOffset));
                              }
                           } else if (name.equals("clip-path")) {
                              // A clip-path opens a new builder holding the parsed clip data, with
                              // scale 1 and all other transforms 0. Elements that follow are
                              // nested inside it until the enclosing group closes.
                              int[] clipAttrs = VectorStyleables.CLIP_PATH_ATTRS;
                              TypedArray clipArray;
                              if (theme == null) {
                                 clipArray = resources.obtainAttributes(set, clipAttrs);
                              } else {
                                 clipArray = theme.obtainStyledAttributes(set, clipAttrs, 0, 0);
                              }
                              attributes.recordChanges(clipArray.getChangingConfigurations());
                              String clipNameValue = clipArray.getString(0);
                              attributes.recordChanges(clipArray.getChangingConfigurations());
                              String clipName = clipNameValue == null ? "" : clipNameValue;
                              String clipData = clipArray.getString(1);
                              attributes.recordChanges(clipArray.getChangingConfigurations());
                              if (clipData == null) {
                                 int defaultValue = VectorDefaults.DEFAULT;
                              } else {
                                 pathNodes = PathParser.parseNodes(pathParser, clipData);
                              }
                              clipArray.recycle();
                              groups.add(new GroupBuilder(clipName, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, pathNodes, 512));
                              clipGroups++;
                           }
                        }
                     }
                     // Advances the parser passed in as the loop's parser. The element being
                     // handled was read from attributes.parser.
                     parser.next();
                  }
                  // The cached entry keeps both the resource's and the attributes' configuration
                  // changes.
                  int configurations = changingConfigurations | attributes.changingConfigurations;
                  // Closes every builder still open at the end of the document, such as clip-paths
                  // placed directly under vector, using the same conversion as a group end tag.
                  while (groups.size() > 1) {
                     GroupBuilder closed = (GroupBuilder) groups.remove(groups.size() - 1);
                     ArrayList children = ((GroupBuilder) groups.get(groups.size() - 1)).children;
                     String groupName = closed.name;
                     float rotation = closed.rotation;
                     float pivotX = closed.pivotX;
                     float pivotY = closed.pivotY;
                     float scaleX = closed.scaleX;
                     float scaleY = closed.scaleY;
                     float translateX = closed.translateX;
                     float translateY = closed.translateY;
                     List clipPaths = closed.clipPaths;
                     ArrayList closedChildren = closed.children;
                     children.add(new VectorGroup(groupName, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY, clipPaths, closedChildren));
                  }
                  int instanceCount = VectorData.instanceCount;
                  String rootName = root.name;
                  float rootRotation = root.rotation;
                  float rootPivotX = root.pivotX;
                  float rootPivotY = root.pivotY;
                  float rootScaleX = root.scaleX;
                  float rootScaleY = root.scaleY;
                  float rootTranslateX = root.translateX;
                  float rootTranslateY = root.translateY;
                  List rootClipPaths = root.clipPaths;
                  ArrayList rootChildren = root.children;
                  // The root builder is converted last, after every nested builder has been
                  // attached to it.
                  VectorGroup rootGroup = new VectorGroup(rootName, rootRotation, rootPivotX, rootPivotY, rootScaleX, rootScaleY, rootTranslateX, rootTranslateY, rootClipPaths, rootChildren);
                  VectorData vectorData = new VectorData(defaultWidth, defaultHeight, viewportWidth, viewportHeight, rootGroup, tintColor, blendMode, autoMirrored);
                  cached = new CachedVector(vectorData, configurations);
                  // Stored behind a WeakReference, so a later composition may find the entry
                  // cleared and parse the XML again.
                  drawableCache.entries.put(key, new WeakReference<>(cached));
                  }
               }
               // Reached either from the cache or from the fresh parse. The root-element and
               // path-data checks in the parse throw instead of reaching here.
               VectorData data = cached.data;
               Density density = (Density) composer.consume(Locals.localDensity);
               float cacheKey = data.cacheKey;
               float densityValue = density.getDensity();
               // cacheKey and density are packed into one long, cacheKey in the high 32 bits and
               // the density bits in the low 32. A change to either rebuilds the painter, and
               // otherwise the remembered painter is reused.
               boolean densityChanged = composer.changed((long) Float.floatToRawIntBits(cacheKey) << 32
                     | Float.floatToRawIntBits(densityValue) & 0xffffffffL);
               Object remembered = composer.rememberedValue();
               if (densityChanged || remembered == ComposerSentinel.EMPTY) {
                  GroupComponent group = new GroupComponent();
                  VectorComposer.createGroup(group, data.root);
                  float widthDp = data.defaultWidth;
                  float heightDp = data.defaultHeight;
                  float widthPx = density.toPx(widthDp);
                  float heightPx = density.toPx(heightDp);
                  // Pixel width goes in the high 32 bits and height in the low 32. For example, 48
                  // units at density 2.0 packs the bits of 96.0 into both halves.
                  long defaultSize = (long) Float.floatToRawIntBits(widthPx) << 32 | Float.floatToRawIntBits(heightPx) & 0xffffffffL;
                  float dataViewportWidth = data.viewportWidth;
                  float dataViewportHeight = data.viewportHeight;
                  // Only a NaN viewport falls back to the pixel default size. Parsed viewports
                  // were already checked to be above 0.
                  float resolvedWidth = Float.isNaN(dataViewportWidth) ? Float.intBitsToFloat((int) (defaultSize >> 32)) : dataViewportWidth;
                  float resolvedHeight = Float.isNaN(dataViewportHeight) ? Float.intBitsToFloat((int) (defaultSize & 0xffffffffL)) : dataViewportHeight;
                  long viewportSize = (long) Float.floatToRawIntBits(resolvedWidth) << 32 | Float.floatToRawIntBits(resolvedHeight) & 0xffffffffL;
                  VectorPainter vectorPainter = new VectorPainter(group);
                  long tint = data.tintColor;
                  byte tintBlendMode = data.blendMode;
                  // A tint of exactly 16L produces no color filter. Any other value is applied
                  // with the parsed blend mode.
                  ColorFilter filter = tint != 16L ? new ColorFilter(tint, tintBlendMode) : null;
                  boolean mirrored = data.autoMirrored;
                  // Size, mirroring, tint filter and viewport are set before the painter is
                  // remembered, so later compositions read them as they stand.
                  vectorPainter.size.setValue(new PackedSize(defaultSize));
                  vectorPainter.autoMirror.setValue(mirrored);
                  VectorComponent vector = vectorPainter.vector;
                  vector.tintFilter.setValue(filter);
                  vector.viewportSize.setValue(new PackedSize(viewportSize));
                  composer.updateRememberedValue(vectorPainter);
                  remembered = vectorPainter;
               }
               painter = (VectorPainter) remembered;
               // Closes the vector branch group, so the groups stay balanced before the shared
               // Image call.
               composer.endGroup(false);
            } else {
               composer.startGroup(-1771643000);
               Resources.Theme theme = context.getTheme();
               // Each changed check is evaluated with non-short-circuit |, so all three inputs are
               // recorded on every pass. A change in path, resource id or theme reloads the
               // bitmap.
               boolean inputsChanged = composer.changedObj(path) | composer.changedInt(R.drawable.u7_logo) | composer.changedObj(theme);
               Object remembered = composer.rememberedValue();
               if (inputsChanged || remembered == ComposerSentinel.EMPTY) {
                  ImageBitmap loaded;
                  try {
                     Drawable drawable = resources.getDrawable(R.drawable.u7_logo, null);
                     // A drawable that is not a BitmapDrawable fails this cast. That error, like
                     // any other load failure, is wrapped with the path in ResourceLoadException.
                     Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                     loaded = new ImageBitmap(bitmap);
                  } catch (Exception e) {
                     String message = "Error attempting to load resource: " + path;
                     throw new ResourceLoadException(message, e);
                  }
                  composer.updateRememberedValue(loaded);
                  remembered = loaded;
               }
               ImageBitmap image = (ImageBitmap) remembered;
               // A new BitmapPainter is made on each composition, around the remembered bitmap.
               painter = new BitmapPainter(image);
               composer.endGroup(false);
            }
            // The logo is drawn 180 units square inside the bordered box, with a content
            // description read from resources.
            String description = StringResources.stringResource(R.string.logo_description, composer);
            EmptyModifier companion = EmptyModifier.INSTANCE;
            ModifierHelper.Image(painter, description, Attributes.styled(Modifiers.size(companion, 180.0F)), null, null, 0.0F, composer, 392);
            // Closes the logo box node, so the spacer and the rest are siblings of the box inside
            // the scrollable column.
            composer.endGroup(true);
            Spacers.spacer(composer, Modifiers.height(companion, 24.0F));
            MediaUtils.PlayLiveButton(showHeader, headerModifier, composer, 0);
            Spacers.spacer(composer, Modifiers.height(companion, 24.0F));
            MediaUtils.PlaybackStatusText(navState, loading, composer, 0);
            // Both branches open and close a group with distinct keys, so toggling the seek bar
            // does not shift remembered state for the siblings that follow.
            if (navState.mode == PlaybackMode.Archive && !loading) {
               composer.startGroup(986207259);
               MediaUtils.PlaybackSeekBar(navState, titleModifier, titleStyle, composer, 0);
               composer.endGroup(false);
            } else {
               composer.startGroup(986288944);
               composer.endGroup(false);
            }
            Spacers.spacer(composer, Modifiers.height(companion, 24.0F));
            // The button row spaces its children 12 apart. The two weighted buttons split the full
            // width between them.
            ArrangementAlignment alignment = new ArrangementAlignment((byte) 2);
            SpacedArrangement spacing = new SpacedArrangement(12.0F, alignment);
            FillModifier fillMaxWidth = Modifiers.fillMaxWidth;
            RowPolicy buttonRowPolicy = Rows.rememberRow(spacing, Alignments.centerEnd, composer, 6);
            int buttonRowKeyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionState buttonRowLocals = composer.currentLocalMap();
            Modifier buttonRowMaterialized = ModifierHelper.materialize(composer, fillMaxWidth);
            NodeConstructor rowConstructor = LayoutNodeSetters.constructor;
            composer.startNode();
            if (composer.inserting) {
               composer.createNode(rowConstructor);
            } else {
               composer.useNode();
            }
            SetterBlock rowSetMeasurePolicy = LayoutNodeSetters.setMeasurePolicy;
            ComposerUpdater.set(composer, rowSetMeasurePolicy, buttonRowPolicy);
            SetterBlock rowSetCompositionState = LayoutNodeSetters.setCompositionState;
            ComposerUpdater.set(composer, rowSetCompositionState, buttonRowLocals);
            Integer buttonRowKey = buttonRowKeyHash;
            SetterBlock rowSetKeyHash = LayoutNodeSetters.setKeyHash;
            ComposerUpdater.setInt(composer, buttonRowKey, rowSetKeyHash);
            UpdateBlock rowEmitUpdate = LayoutNodeSetters.emitUpdate;
            ComposerUpdater.updateNode(composer, rowEmitUpdate);
            SetterBlock rowSetModifier = LayoutNodeSetters.setModifier;
            ComposerUpdater.set(composer, rowSetModifier, buttonRowMaterialized);
            // Each button gets its own weighted row modifier and a distinct icon brush, and the
            // same flags value is passed to both.
            Buttons.renderStyledButton(primaryAction, RowModifiers.weighted(), false, null, null, null, null, Brush.primaryIcon, composer, 805306368);
            Buttons.renderStyledButton(secondaryAction, RowModifiers.weighted(), false, null, null, null, null, Brush.secondaryIcon, composer, 805306368);
            // The first endGroup closes the button row and the second closes the scrollable
            // content column.
            composer.endGroup(true);
            composer.endGroup(true);
            // The bottom row is a child of the outer column, after the weighted scroll area, so it
            // stays pinned at the bottom. It reuses the fillMaxWidth modifier and the row node
            // setters.
            RowPolicy bottomRowPolicy = Rows.rememberRow(Arrangements.center, Alignments.centerVertically, composer, 54);
            int bottomRowKeyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionState bottomRowLocals = composer.currentLocalMap();
            Modifier bottomRowMaterialized = ModifierHelper.materialize(composer, fillMaxWidth);
            composer.startNode();
            if (composer.inserting) {
               composer.createNode(rowConstructor);
            } else {
               composer.useNode();
            }
            ComposerUpdater.set(composer, rowSetMeasurePolicy, bottomRowPolicy);
            ComposerUpdater.set(composer, rowSetCompositionState, bottomRowLocals);
            ComposerUpdater.setInt(composer, bottomRowKeyHash, rowSetKeyHash);
            ComposerUpdater.updateNode(composer, rowEmitUpdate);
            ComposerUpdater.set(composer, rowSetModifier, bottomRowMaterialized);
            Buttons.renderHeader(iconModifier, null, false, null, null, null, Brush.tertiaryIcon, composer, 805306368);
            // The extra button is wrapped in keyed groups in both branches, like the seek bar, so
            // the group structure has the same depth whether or not it is shown.
            if (showExtra) {
               composer.startGroup(-725489848);
               Buttons.renderHeader(extraModifier, null, false, null, null, null, Brush.extraIcon, composer, 805306368);
               composer.endGroup(false);
            } else {
               composer.startGroup(-725280350);
               composer.endGroup(false);
            }
            // Closes the bottom row, then the outer column opened at the top of the method.
            composer.endGroup(true);
            composer.endGroup(true);
         } else {
            composer.skipToGroupEnd();
         }
         // Returned both after emitting and after skipping.
         return kotlin.Unit.INSTANCE;
      } catch (Throwable thrown) {
         // Any Throwable, including checked XmlPullParserException and the failure thrown by
         // Logger.log, leaves invoke unchanged and undeclared.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions from the XML parser without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T has no effect at run time, so the original Throwable is thrown as is. The
      // declared RuntimeException return type lets callers write throw sneakyThrow(...), although
      // the method never returns.
      throw (T) thrown;
   }
}
